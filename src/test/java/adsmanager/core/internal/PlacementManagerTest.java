/*
 * Checks PlacementManager's interstitial daily cap against Robolectric SharedPreferences. A
 * manager with no configuration yet refuses as not ready. A cap of one allows the first show and
 * refuses once one impression is counted. A count already stored under the placement's key is
 * zeroed on the new day instead of being counted.
 */
package adsmanager.core.internal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adsmanager.core.TestPlatform;
import adsmanager.core.api.AdError;
import adsmanager.core.api.AdType;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.utils.DateChecker;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import java.lang.reflect.Proxy;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacementManagerTest {
    /** Interstitial placements capped at one impression a day. */
    private static final String DAILY_CAP_ONE = "{\"enabled\":true,\"globalInterstitialPlacementConfig\":"
            + "{\"maxImpressionsPerDayEnabled\":true,\"maxImpressionsPerDay\":1}}";

    /** A manager whose memory monitor never reports a limit, with the day checker started. */
    private static PlacementManager manager(Application app, SharedPreferences prefs) {
        DateChecker.INSTANCE.initialize(app);
        // A dynamic proxy stands in for the monitor: boolean queries answer false and every other
        // method returns null.
        IMemoryMonitor memory = (IMemoryMonitor) Proxy.newProxyInstance(IMemoryMonitor.class.getClassLoader(),
                new Class<?>[] {IMemoryMonitor.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
        return new PlacementManager(app, memory, new TestPlatform(), prefs);
    }

    /** No config: not ready; then the daily cap refuses the placement after its one impression. */
    @Test
    public void dailyCapRefusesAfterTheCountedImpression() {
        Application app = RuntimeEnvironment.getApplication();
        PlacementManager manager = manager(app, app.getSharedPreferences("placement-test", Context.MODE_PRIVATE));
        // Before onConfigurationChanged the manager answers ConfigNotReady rather than null.
        assertTrue(manager.canShowPlacement("level_end", AdType.INTERSTITIAL) instanceof AdError.ConfigNotReady);

        WildAdsConfig config = Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), DAILY_CAP_ONE);
        manager.onConfigurationChanged(config);
        // Null means the placement may show.
        assertNull(manager.canShowPlacement("level_end", AdType.INTERSTITIAL));

        manager.incrementImpressionCount("level_end");
        // One counted impression reaches maxImpressionsPerDay 1, so the same check now returns
        // DailyLimitReached.
        assertTrue(manager.canShowPlacement("level_end", AdType.INTERSTITIAL) instanceof AdError.DailyLimitReached);
    }

    /** A new day zeroes the stored count of a placement that has no state yet. */
    @Test
    public void newDayZeroesStoredCountOfPlacementWithoutState() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("placement-test", Context.MODE_PRIVATE);
        // The count is stored under "impression_count_" plus the placement name. commit() writes
        // it before the manager is built and reads it, and a stored 1 would already meet the cap
        // of 1.
        prefs.edit().putInt("impression_count_shop_offer", 1).commit();
        PlacementManager manager = manager(app, prefs);

        manager.onConfigurationChanged(Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), DAILY_CAP_ONE));
        // Null shows the stored 1 was cleared rather than counted against the cap, since
        // "shop_offer" had no state when the day changed.
        assertNull(manager.canShowPlacement("shop_offer", AdType.INTERSTITIAL));
    }
}
