/*
 * Drives WildlifeAdsManager end to end under Robolectric. Each test builds a manager on one shared
 * activity and initializes it with a config decoded from inline JSON. It waits for the completion
 * callback, then checks analytics events, delegate callbacks or view state. Analytics events are
 * captured by a filter on a fresh AnalyticsManager2, installed as the shared instance before each
 * test, and delegate calls are captured by a dynamic proxy. Because the manager moves work between
 * scopes, tests poll with waitFor, which advances the main looper and sleeps, instead of asserting
 * right after a call.
 */
package adsmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adsmanager.core.api.AdError;
import adsmanager.core.api.BannerAutoPosition;
import adsmanager.core.api.HostedBannerFrame;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.BannerController;
import adsmanager.core.mediation.MediationController;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.analytics2.AnalyticsEventFilter;
import app.analytics2.AnalyticsManager2;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The manager's jobs through its public entry points, over the HEADLESS mediation of the config. */
@RunWith(RobolectricTestRunner.class)
public class WildlifeAdsManagerTest {
    /**
     * One activity per test instance hosts the manager, the analytics session and any hosted
     * banner slot.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** Analytics events as the platform wrapper hands them to the app's analytics (name, failure reason). */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Delegate callbacks by name. */
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * A dynamic proxy implements every IAdsDelegate method by recording the method's name and
     * returning null. evaluateDisplayAttempt is left out of the record, so the list holds only the
     * lifecycle callbacks, in the order they arrived.
     */
    private final IAdsDelegate delegate = (IAdsDelegate) Proxy.newProxyInstance(IAdsDelegate.class.getClassLoader(),
            new Class<?>[] {IAdsDelegate.class}, (proxy, method, args) -> {
                if (!method.getName().equals("evaluateDisplayAttempt")) callbacks.add(method.getName());
                return null;
            });

    @Before
    public void platformAnalytics() {
        // The filter records each event's name, with failure_reason appended after a space when
        // that parameter is present, for example "ads:initialization-fail disabled_by_config".
        // Setting this manager as the shared instance routes the ads manager's reports through it.
        AnalyticsManager2 analytics = new AnalyticsManager2(false, activity, null, "app");
        analytics.getFilters().add((AnalyticsEventFilter) (name, params) ->
                events.add(params.containsKey("failure_reason") ? name + " " + params.get("failure_reason") : name));
        analytics.start(activity);
        AnalyticsManager2.Companion.setInstance(analytics);
    }

    /** Lets time pass on the main looper until done (the manager hops between its scopes). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round gives 10 ms of main-looper time plus a 10 ms real sleep, so work on other
        // threads can progress between looper advances; 1000 rounds give roughly ten seconds at
        // most. The final assert fails the test if the condition never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Uses a fixed project and environment, a new random player id on every call and the decoded
     * config as the seeded config. Returns only after the completion lambda has run, which happens
     * whether initialization succeeded or was refused.
     */
    private WildlifeAdsManager initialize(String json) throws Exception {
        WildlifeAdsManager manager = new WildlifeAdsManager(activity);
        List<String> completed = new ArrayList<>();
        manager.initialize("proj", "production", UUID.randomUUID().toString(), activity, delegate, true, 0L,
                Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), json), false,
                () -> { completed.add("done"); return Unit.INSTANCE; });
        waitFor(() -> !completed.isEmpty());
        return manager;
    }

    /**
     * Initialization succeeds only when an adapter factory for the named mediation is found; on
     * success the event carries no failure_reason, so the bare name is recorded.
     */
    @Test
    public void initializeResolvesTheConfigAndStartsTheMediationItNames() throws Exception {
        // MAX comes from the adapter factory registered for the ServiceLoader.
        WildlifeAdsManager manager = initialize("{\"mediation\":\"MAX\",\"maxConfig\":{\"sdkKey\":\"key\","
                + "\"interstitialAdUnits\":[{\"adUnitId\":\"i1\"}],\"rewardedAdUnits\":[{\"adUnitId\":\"r1\"}]}}");
        // The $blockcraft suffix is Kotlin's name mangling for module-internal members, which is
        // how Java reaches them.
        assertTrue(manager.getInitialized$blockcraft());
        assertEquals(MediationId.MAX, manager.getMediation$blockcraft().getMediationId());
        assertTrue(events.contains("ads:initialization-success"));
    }

    @Test
    public void aDisabledConfigRefusesTheSessionWithItsReason() throws Exception {
        // With enabled set to false the completion callback still runs, but the manager stays
        // uninitialized and the reason is reported.
        WildlifeAdsManager manager = initialize("{\"mediation\":\"HEADLESS\",\"enabled\":false}");
        assertFalse(manager.getInitialized$blockcraft());
        assertTrue(events.contains("ads:initialization-fail disabled_by_config"));
        List<AdError> errors = new ArrayList<>();
        // The errors list is read right after this call with no waiting, so the refusal arrives
        // through the callback before showInterstitialAd returns; its code is
        // initializationSkipped and its message ends with the same reason as the analytics event.
        manager.showInterstitialAd("level_end", null, null, (data, error) -> { errors.add(error); return Unit.INSTANCE; },
                Collections.emptyMap(), 0L, null);
        assertEquals("initializationSkipped", errors.get(0).getCode());
        assertTrue(errors.get(0).getMessage().endsWith("disabled_by_config"));
    }

    @Test
    public void aMediationWithNoInstalledAdapterFailsTheInitialization() throws Exception {
        // A mediation id with no installed adapter completes initialization as failed, with reason
        // mediation_init_failed.
        WildlifeAdsManager manager = initialize("{\"mediation\":\"X3M\"}");
        assertFalse(manager.getInitialized$blockcraft());
        assertTrue(events.contains("ads:initialization-fail mediation_init_failed"));
    }

    @Test
    public void aRewardedShowEndsInTheDelegatesDisplayedRewardedAndClosedCallbacks() throws Exception {
        // Without the swap to a better-paying interstitial, the rewarded placement shows a rewarded ad.
        WildlifeAdsManager manager = initialize("{\"mediation\":\"TEST_MEDIATION\","
                + "\"globalRewardedPlacementConfig\":{\"adTypeSwapConfig\":{\"enabled\":false}}}");
        // Caching has to be started explicitly, and the show is issued only once the mediation
        // reports a cached rewarded ad, so the show cannot run ahead of the load.
        manager.startCachingVideoAds();
        waitFor(() -> manager.getMediation$blockcraft().isRewardedAdCached());
        // No per-call callback is passed, so the delegate proxy is the only place where the
        // outcome is seen.
        manager.showRewardedAd("extra_life", null, null, null, null, Collections.emptyMap(), 0L, null);
        waitFor(() -> callbacks.contains("adDisplayed"));
        // The player watches the HTML ad to its end and closes it: its page calls the "Android" bridge.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("Android");
        // Reward is called before close, and that order is what the asserted callback sequence
        // after adDisplayed reflects.
        bridge.getClass().getMethod("onRewardEarned").invoke(bridge);
        bridge.getClass().getMethod("closeAd").invoke(bridge);
        waitFor(() -> callbacks.contains("adClosed"));
        // Keeps only the three lifecycle callbacks, so the comparison checks their order and
        // ignores any other delegate calls.
        callbacks.retainAll(List.of("adDisplayed", "adRewarded", "adClosed"));
        assertEquals("[adDisplayed, adRewarded, adClosed]", callbacks.toString());
    }

    @Test
    public void bannersShowAndHideThroughTheBannerController() throws Exception {
        WildlifeAdsManager manager = initialize("{\"mediation\":\"HEADLESS\"}");
        // The cast to MediationController exposes the banner controller, whose visibility flag is
        // read with get() from the test thread.
        BannerController banner = ((MediationController) manager.getMediation$blockcraft()).getBannerController$blockcraft();
        manager.showBanner(BannerAutoPosition.BOTTOM, null);
        waitFor(() -> banner.isBannerVisible$blockcraft().get());
        // Showing is polled, but a single idle of the main looper is enough for the hide to take
        // effect.
        manager.hideBanner();
        ShadowLooper.idleMainLooper();
        assertFalse(banner.isBannerVisible$blockcraft().get());
    }

    @Test
    public void aFrameBannerIsHostedInASlotOfTheForegroundActivityUntilDestroyed() throws Exception {
        WildlifeAdsManager manager = initialize("{\"mediation\":\"HEADLESS\"}");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // A banner named hud, placed with an explicit frame, is added as exactly one extra child
        // of the activity's content view. getDisplayedBannerSize for that name becomes non-null
        // once it is shown.
        manager.showBanner("hud", new HostedBannerFrame(0, 0, 320, 50), null);
        waitFor(() -> manager.getDisplayedBannerSize("hud") != null);
        assertEquals(before + 1, content.getChildCount());
        // Destroying by name removes that child, and the test waits until the count is back to its
        // starting value.
        manager.destroyBanner("hud");
        waitFor(() -> content.getChildCount() == before);
    }
}
