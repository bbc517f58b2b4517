/*
 * Switches the ad-quality config on, off and on again around two shows routed through
 * TalneTixWrapper. It then checks that the manager holds quality info only for the unit shown
 * while monitoring was enabled. The manager runs its work inline through Runnable::run, so each
 * show's record exists by the time the assertions read it.
 */
package adsmanager.core.talnetix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import adsmanager.core.TestPlatform;
import adsmanager.core.adqualitykit.TalneTixManager;
import adsmanager.core.adqualitykit.monitors.MainThread;
import adsmanager.core.analytics.AdOpportunityParams;
import adsmanager.core.api.AdType;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.WildAdInfo;
import adsmanager.core.mediation.levelplay.LevelPlayExtentionsKt;
import adsmanager.core.telemetry.TelemetrySampler;

import com.unity3d.mediation.LevelPlayAdInfo;

import java.util.UUID;

import kotlin.Unit;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalneTixWrapperTest {
    static WildAdsConfig config(boolean enabled) {
        return Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"talneTixConfig\":{\"enabled\":" + enabled + ",\"enableWebViewMonitoring\":false}}");
    }

    static void show(TalneTixWrapper wrapper, String adUnitId) {
        // Each show converts a LevelPlayAdInfo into WildAdInfo. Only the ad unit id differs
        // between the two shows.
        WildAdInfo info = LevelPlayExtentionsKt.getWildAdInfo(
                new LevelPlayAdInfo("a1", adUnitId, "REWARDED", "x1", "ironSource", 0.02), AdType.REWARDED);
        wrapper.monitorFullScreenAd(info, new AdOpportunityParams("level_end", AdType.REWARDED, UUID.randomUUID(),
                MediationId.LEVEL_PLAY), null, null);
    }

    @Test
    public void testShownAdIsMonitoredOnlyWhileTheConfigEnablesAdQuality() {
        // Runnable::run executes queued work on the calling thread, and the clock supplier always
        // returns zero.
        TalneTixManager manager = new TalneTixManager(Runnable::run, MainThread.Android.INSTANCE, () -> 0L,
                () -> Unit.INSTANCE, hook -> Unit.INSTANCE);
        TalneTixWrapper wrapper = new TalneTixWrapper(RuntimeEnvironment.getApplication(), new TestPlatform(), null,
                manager, new TalneTixReporter(), new TelemetrySampler(0.5));

        wrapper.onConfigurationChanged(config(true));
        show(wrapper, "r1");
        wrapper.onConfigurationChanged(config(false));
        show(wrapper, "r2");
        // Turning monitoring back on after the second show does not backfill a record for r2.
        wrapper.onConfigurationChanged(config(true));

        assertNotNull(manager.getQualityInfo("r1", null));
        assertNull(manager.getQualityInfo("r2", null));
    }
}
