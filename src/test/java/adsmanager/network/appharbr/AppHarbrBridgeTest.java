/*
 * Starts WildlifeAdsManager with a MAX config whose appHarbrConfig is enabled, then checks the
 * analytics events it sends. The events must show that AppHarbr reported itself initialized and
 * that a cached interstitial carries a VERIFIED analysis. An AnalyticsManager2, made the global
 * instance, passes every event through a filter that records it as text in a shared list. waitFor
 * pumps the main looper until a recorded event matches.
 */
package adsmanager.network.appharbr;

import static org.junit.Assert.assertTrue;

import adsmanager.core.WildlifeAdsManager;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.WildAdsConfig;
import android.app.Activity;
import app.analytics2.AnalyticsEventFilter;
import app.analytics2.AnalyticsManager2;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A MAX config that enables AppHarbr starts it through its registered module, which watches the MAX ads. */
@RunWith(RobolectricTestRunner.class)
public class AppHarbrBridgeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** Analytics events as the app's analytics gets them: "name {params}". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Holds the list's lock while streaming, because a synchronizedList does not lock iteration by
     * itself and the filter may add from another thread.
     */
    private boolean sent(Predicate<String> event) {
        synchronized (events) { return events.stream().anyMatch(event); }
    }

    private void waitFor(Predicate<String> event) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms looper idle plus a 10 ms sleep, so about 20 seconds before
        // the final assertion fails.
        for (int i = 0; i < 1000 && !sent(event); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(sent(event));
    }

    @Test
    public void appHarbrInitializesAndItsVerdictOnAnInterstitialReachesTheCacheReport() throws Exception {
        AnalyticsManager2 analytics = new AnalyticsManager2(false, activity, null, "app");
        // Each event that reaches the filter is stored as its name, a space, then the params'
        // string form, which is the text the predicates below match on.
        analytics.getFilters().add((AnalyticsEventFilter) (name, params) -> events.add(name + " " + params));
        analytics.start(activity);
        // Made the global instance because initialize below is given no analytics object, yet its
        // events must land in this filter.
        AnalyticsManager2.Companion.setInstance(analytics);
        // Every method of this delegate returns null; the test observes only analytics, not
        // delegate callbacks.
        IAdsDelegate delegate = (IAdsDelegate) Proxy.newProxyInstance(IAdsDelegate.class.getClassLoader(),
                new Class<?>[] {IAdsDelegate.class}, (proxy, method, args) -> null);

        // The JSON selects MAX mediation with one interstitial unit, i1, and turns AppHarbr on
        // with an API key.
        new WildlifeAdsManager(activity).initialize("proj", "production", UUID.randomUUID().toString(), activity, delegate,
                true, 0L, Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                        "{\"mediation\":\"MAX\",\"maxConfig\":{\"sdkKey\":\"key\",\"interstitialAdUnits\":[{\"adUnitId\":\"i1\"}]},"
                                + "\"appHarbrConfig\":{\"enabled\":true,\"apiKey\":\"ah-key\"}}"),
                false, () -> Unit.INSTANCE);

        waitFor(e -> e.contains("appharbr_state=initialized"));
        // Passes only on a cache-success event whose params include the AppHarbr verdict, which
        // ties the verdict to the interstitial's cache report.
        waitFor(e -> e.startsWith("ads:cache-success") && e.contains("appharbr_analysis=VERIFIED"));
    }
}
