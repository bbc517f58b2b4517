/*
 * Tests the MAX adapter end to end under Robolectric, from JSON config through initialization,
 * loading, showing and banner floors. The analytics proxy, which keeps only
 * mediationInitialization calls, and every Events listener all append to the shared reports list,
 * and each step clears it after checking. await drives a suspend call with a hand-made
 * Continuation and one idle of the main looper, so each load or show resolves on the test thread.
 * The last test starts a second load from inside the first load's completion to check that it
 * finishes with its own floor.
 */
package adsmanager.core.mediation.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import adsmanager.core.TestPlatform;
import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.api.AdError;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.MemoryMonitor;
import adsmanager.core.mediation.CreativeBlock;
import adsmanager.core.mediation.ExpiredAdReload;
import adsmanager.core.mediation.FlooredUnitState;
import adsmanager.core.mediation.IWildBannerAd;
import adsmanager.core.mediation.IWildBannerAdListener;
import adsmanager.core.mediation.IWildFullScreenAd;
import adsmanager.core.mediation.IWildFullScreenAdListener;
import adsmanager.core.mediation.IWildMediationAdapter;
import adsmanager.core.mediation.IWildMediationAdapterFactory;
import adsmanager.core.mediation.MediationAdapterDeps;
import adsmanager.core.mediation.MediationAvailability;
import adsmanager.core.mediation.WildAdInfo;
import adsmanager.core.telemetry.NoOpAdsTelemetry;
import adsmanager.core.utils.AdResult;
import android.app.Activity;
import android.view.View;
import com.applovin.impl.mediation.MediationLoader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MaxMediationAdapterTest {
    /**
     * JUnit builds a fresh test instance per test, so each test gets its own activity and an empty
     * reports list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> reports = new ArrayList<>();

    /** Records the listener calls as "event adUnitId". */
    final class Events implements IWildFullScreenAdListener, IWildBannerAdListener {
        @Override public void onAdLoaded(WildAdInfo i) { reports.add("loaded " + i.getAdUnitId()); }
        @Override public void onAdLoadFailed(AdError e) { reports.add("load failed"); }
        @Override public void onAdDisplayed(WildAdInfo i, boolean p) { reports.add("displayed " + i.getAdUnitId()); }
        @Override public void onAdImpressionPaid(WildAdInfo i) { reports.add("paid " + i.getAdUnitId()); }
        @Override public void onAdDisplayFailed(AdError e, WildAdInfo i) { reports.add("display failed"); }
        @Override public void onAdClicked(WildAdInfo i) { reports.add("clicked " + i.getAdUnitId()); }
        @Override public void onAdRewarded(WildAdInfo i) { reports.add("rewarded " + i.getAdUnitId()); }
        @Override public void onAdClosed(WildAdInfo i) { reports.add("closed " + i.getAdUnitId()); }
        @Override public void onCreativeBlocked(CreativeBlock b, WildAdInfo i) { }
        @Override public void onExpiredAdReloaded(ExpiredAdReload r) { }
        @Override public void onCreativeBlocked(CreativeBlock b) { }
        /**
         * Floored events log the bid floor instead of the unit id, for example "floored loaded
         * 0.5".
         */
        @Override public void onFlooredAdLoaded(WildAdInfo i) { reports.add("floored loaded " + i.getBidFloor()); }
        @Override public void onFlooredAdDisplayed(WildAdInfo i) { reports.add("floored displayed " + i.getBidFloor()); }
        @Override public void onFlooredAdLoadFailed(AdError e, double floor) { }
        @Override public void onFlooredCreativeBlocked(CreativeBlock b) { }
    }

    /**
     * One interstitial i1, one rewarded r1 and one banner b1; the floored-banner test edits this
     * string by replacing its opening.
     */
    private static final String CONFIG = "{\"mediation\":\"MAX\",\"maxConfig\":{\"sdkKey\":\"key\","
            + "\"interstitialAdUnits\":[{\"adUnitId\":\"i1\"}],\"rewardedAdUnits\":[{\"adUnitId\":\"r1\"}],"
            + "\"bannerAdUnits\":[{\"adUnitId\":\"b1\"}]}}";

    private IWildMediationAdapter initializedAdapter() {
        return initializedAdapter(CONFIG);
    }

    private IWildMediationAdapter initializedAdapter(String json) {
        IWildMediationAdapter adapter = adapter(json);
        // An exception thrown before the call suspends propagates out of await; reaching the
        // assertion means initialization reported start and then success.
        await(adapter::initialize);
        assertEquals("[mediationInitializationStart MAX, mediationInitializationSuccess MAX]", reports.toString());
        reports.clear();
        return adapter;
    }

    private IWildMediationAdapter adapter(String json) {
        WildAdsConfig config = Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), json);
        IAnalyticsReporter analytics = (IAnalyticsReporter) Proxy.newProxyInstance(IAnalyticsReporter.class.getClassLoader(),
                new Class<?>[] {IAnalyticsReporter.class}, (proxy, method, args) -> {
                    // Records the method name and first argument, such as
                    // "mediationInitializationStart MAX"; every call returns null.
                    if (method.getName().startsWith("mediationInitialization")) reports.add(method.getName() + " " + args[0]);
                    return null;
                });
        return factory().create(new MediationAdapterDeps(config, new MemoryMonitor(activity),
                activity, analytics, new TestPlatform(), null, null, NoOpAdsTelemetry.INSTANCE, null));
    }

    private static IWildMediationAdapterFactory factory() {
        // Picks the first installed factory whose id is MAX and fails with AssertionError if there
        // is none.
        return MediationAvailability.INSTANCE.getInstalledFactories().stream()
                .filter(f -> f.getId() == MediationId.MAX).findFirst().orElseThrow(AssertionError::new);
    }

    /** Starts a suspend call, runs the main looper and returns what the call ended with. */
    private static Object await(Function<Continuation<Object>, Object> call) {
        // Holds either the value the call returns directly or the value later passed to
        // resumeWith.
        Object[] out = {null};
        Object first = call.apply(new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { out[0] = result; }
        });
        // A call that did not suspend returns its result directly; COROUTINE_SUSPENDED means it
        // will report through resumeWith instead.
        if (first != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) out[0] = first;
        // Resumes suspended calls whose SDK callbacks were queued on the main looper.
        ShadowLooper.idleMainLooper();
        // The value comes back as delivered to resumeWith, without unwrapping, so callers cast it
        // to AdResult themselves.
        return out[0];
    }

    private WildAdInfo loadWithFloor(IWildFullScreenAd ad) {
        ad.setListener(new Events());
        // Of the two values, 2.5 is the one later read back as the ad info's bid floor and floor
        // history.
        ad.setBidFloor(10.0, 2.5);
        AdResult<?> result = (AdResult<?>) await(ad::load);
        assertTrue(ad.isReady());
        WildAdInfo info = (WildAdInfo) result.getOrNull();
        // Only the listener set above is registered during the load, so exactly one entry is
        // expected.
        assertEquals("[loaded " + info.getAdUnitId() + "]", reports.toString());
        reports.clear();
        return info;
    }

    @Test
    public void interstitialLoadsWithItsFloorShowsAndCloses() {
        IWildFullScreenAd ad = initializedAdapter().createInterstitialAds().get(0);
        WildAdInfo info = loadWithFloor(ad);
        assertEquals("i1 2.5 [2.5] MAX", info.getAdUnitId() + " " + info.getBidFloor() + " " + info.getBidFloorHistory()
                + " " + info.getMediationId());
        // A second listener for the show makes every event reach two Events instances, hence the
        // dedupe below.
        ad.show(new Events(), "level_end", activity);
        ShadowLooper.idleMainLooper();
        assertEquals("[displayed i1, paid i1, clicked i1, closed i1]", dedupe(reports));
        assertEquals(false, ad.isBeingShown());
    }

    /** The global and the show listener each hear every event: keep the first of each pair. */
    private static String dedupe(List<String> events) {
        List<String> once = new ArrayList<>();
        // Steps by two and asserts each pair matches, so [a, a, b, b] gives [a, b]; an odd-length
        // list throws at the last index.
        for (int i = 0; i < events.size(); i += 2) {
            assertEquals(events.get(i), events.get(i + 1));
            once.add(events.get(i));
        }
        return once.toString();
    }

    @Test
    public void withoutMaxConfigInitializationFailsAndNoFillLoadsFailWithTheWaterfall() {
        // There is no maxConfig block, so initialize is expected to throw MediationNotInitialized
        // and report only the failure.
        IWildMediationAdapter unconfigured = adapter("{\"mediation\":\"MAX\"}");
        assertThrows(AdError.MediationNotInitialized.class, () -> await(unconfigured::initialize));
        assertEquals("[mediationInitializationFail MAX]", reports.toString());
        reports.clear();

        IWildFullScreenAd ad = initializedAdapter().createInterstitialAd("unfilled");
        // NO_FILL is static and shared, so the finally block removes the id again to keep it from
        // affecting later tests.
        MediationLoader.NO_FILL.add("unfilled");
        try {
            AdError error = ((AdResult<?>) await(ad::load)).exceptionOrNull();
            assertTrue(error instanceof AdError.MediationNoFill);
            // An identity comparison: getLastLoadError must return the same error object the load
            // failed with.
            assertTrue(error.toString(), ad.getLastLoadError() == error && !ad.isReady());
            // max_waterfall is expected to begin with the failed network's entry and code 204.
            assertTrue(error.getWaterfallParams().get("max_waterfall").startsWith("AppLovin:failed(204):"));
            assertEquals("MAX 204: No Fill", error.getMediationCode());
        } finally {
            MediationLoader.NO_FILL.remove("unfilled");
        }
    }

    @Test
    public void bannerLoadsAndReportsItsSize() {
        IWildBannerAd banner = initializedAdapter().createBannerAd();
        banner.setListener(new Events());
        // One load followed by an idle reports both loaded and displayed for b1.
        banner.load();
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded b1, displayed b1]", reports.toString());
        assertEquals(320.0, banner.getCreativeSize().getWidth(), 0.0);
        assertEquals(50.0, banner.getCreativeSize().getHeight(), 0.0);
    }

    @Test
    public void withBannerFloorsOnAFlooredCoverLoadsOverTheMainView() {
        // Inserts an enabled bannerBidFloorConfig right after the mediation field; if CONFIG's
        // opening changed, replace would match nothing and the floors would stay off.
        IWildBannerAd banner = initializedAdapter(CONFIG.replace("{\"mediation\":\"MAX\",",
                "{\"mediation\":\"MAX\",\"bannerBidFloorConfig\":{\"enabled\":true},")).createBannerAd();
        banner.setListener(new Events());
        banner.load();
        // Queued before the looper runs; the expected order shows the main banner's events
        // arriving before the floored ones.
        banner.loadFlooredUnit(0.5);
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded b1, displayed b1, floored loaded 0.5, floored displayed 0.5]", reports.toString());
        assertEquals(FlooredUnitState.SHOWING, banner.getFlooredUnitState());
        // While the floored cover shows, the main view is hidden but keeps its layout space, since
        // it is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, banner.mainAdView().getVisibility());
        banner.dropFlooredUnit(true);
        assertEquals(View.VISIBLE, banner.mainAdView().getVisibility());
    }

    @Test
    public void aLoadStartedAsThePreviousLoadResumesCompletesWithItsOwnFloor() {
        IWildFullScreenAd ad = initializedAdapter().createInterstitialAds().get(0);
        ad.setListener(new Events());
        Object[] second = {null};
        Continuation<Object> secondLoad = new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { second[0] = result; }
        };
        // The first load gets no floor of its own; its completion sets floor 3.5 and starts the
        // second load while still inside resumeWith.
        ad.load(new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) {
                ad.setBidFloor(10.0, 3.5);
                ad.load(secondLoad);
            }
        });
        ShadowLooper.idleMainLooper();
        // The second load must finish within the same idle and carry 3.5, not a floor left over
        // from the first.
        assertTrue("the second load never completed", second[0] instanceof AdResult);
        WildAdInfo info = (WildAdInfo) ((AdResult<?>) second[0]).getOrNull();
        assertEquals("i1 3.5", info.getAdUnitId() + " " + info.getBidFloor());
    }
}
