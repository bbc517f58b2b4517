/*
 * Drives WildInterstitialAdapter around a WildInterstitialAd decoded from a JSON unit config,
 * inside a Robolectric activity. Listener callbacks are recorded as strings so their order can be
 * compared. One listener is set on the adapter for all events, and another is passed to each show.
 * The tests cover a normal load and show, a show with no load, a configured load failure, and the
 * show coroutine run before any load. Load and show results are asserted only after idling the
 * main looper, where the adapter's queued callbacks run.
 */
package adsmanager.core.mediation.wildMediation;

import static org.junit.Assert.assertEquals;

import adsmanager.core.api.AdError;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.WildAdUnitConfig;
import adsmanager.core.mediation.CreativeBlock;
import adsmanager.core.mediation.ExpiredAdReload;
import adsmanager.core.mediation.IWildFullScreenAdListener;
import adsmanager.core.mediation.WildAdInfo;
import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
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
public class WildInterstitialAdapterTest {
    /**
     * Only load, display, display-failure and close are recorded, so an asserted list can contain
     * those four kinds of entry and nothing else.
     */
    static final class Events implements IWildFullScreenAdListener {
        final List<String> seen = new ArrayList<>();
        /**
         * The revenue comes from the unit config, so the 0.5 in the JSON appears as "loaded 0.5".
         */
        @Override public void onAdLoaded(WildAdInfo i) { seen.add("loaded " + i.getRevenue()); }
        @Override public void onAdDisplayed(WildAdInfo i, boolean p) { seen.add("displayed " + i.getAdUnitId()); }
        @Override public void onAdImpressionPaid(WildAdInfo i) { }
        @Override public void onAdDisplayFailed(AdError e, WildAdInfo i) { seen.add("failed"); }
        @Override public void onAdClicked(WildAdInfo i) { }
        @Override public void onAdRewarded(WildAdInfo i) { }
        @Override public void onAdClosed(WildAdInfo i) { seen.add("closed"); }
        @Override public void onCreativeBlocked(CreativeBlock b, WildAdInfo i) { }
        @Override public void onExpiredAdReloaded(ExpiredAdReload r) { }
    }

    /**
     * A real activity set up by Robolectric is used both to build the adapter and as the show
     * target.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * extraFields is spliced in after the revenue inside the JSON object, so it must begin with a
     * comma, as in ",\"shouldFailLoad\":true".
     */
    private static WildAdUnitConfig config(String extraFields) {
        return Json.Default.decodeFromString(WildAdUnitConfig.Companion.serializer(),
                "{\"adUnitId\":\"i1\",\"adType\":\"interstitial\",\"revenue\":0.5" + extraFields + "}");
    }

    private WildInterstitialAdapter adapter(WildInterstitialAd ad) {
        // The adapter takes its unit config from the ad itself, so the adapter and the ad always
        // share one config.
        return new WildInterstitialAdapter(new AdUnitConfig("i1", true, true, false, false), ad.getConfig(), ad, activity);
    }

    @Test
    public void testMediationInterstitialLoadsTheUnitAndDisplaysItsHtmlAd() {
        WildInterstitialAdapter adapter = adapter(new WildInterstitialAd(config("")));
        Events global = new Events();
        Events show = new Events();
        adapter.setListener(global);
        adapter.loadInternal();
        // Idling 100 ms of main-looper time runs the load callbacks scheduled within that window
        // before readiness is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(true, adapter.isReady());
        adapter.show(show, "level_end", activity);
        ShadowLooper.idleMainLooper();
        // The global listener sees both the load and the display, while the per-show listener sees
        // only the display. There is no "closed" entry because the ad is never dismissed.
        assertEquals("[loaded 0.5, displayed i1]", global.seen.toString());
        assertEquals("[displayed i1]", show.seen.toString());
    }

    @Test
    public void testShowBeforeAnyLoadReportsADisplayFailureInsteadOfCrashing() {
        WildInterstitialAdapter adapter = adapter(new WildInterstitialAd(config("")));
        Events show = new Events();
        adapter.show(show, "level_end", activity);
        ShadowLooper.idleMainLooper();
        // A show with no prior load delivers a single failure to the per-show listener and leaves
        // the adapter not in a shown state.
        assertEquals("[failed]", show.seen.toString());
        assertEquals(false, adapter.isBeingShown());
    }

    @Test
    public void testAConfiguredLoadFailureLeavesTheUnitNotReady() {
        WildInterstitialAdapter adapter = adapter(new WildInterstitialAd(config(",\"shouldFailLoad\":true")));
        Events global = new Events();
        adapter.setListener(global);
        adapter.loadInternal();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(false, adapter.isReady());
        // A configured load failure records nothing here, because Events records no load-failure
        // callback and "failed" only tracks display failures.
        assertEquals("[]", global.seen.toString());
    }

    @Test
    public void testTheShowFlowBeforeAnyLoadReportsADisplayFailureInsteadOfCrashing() {
        WildInterstitialAd ad = new WildInterstitialAd(config(",\"shouldDelayShow\":false"));
        WildInterstitialAdapter adapter = adapter(ad);
        Events global = new Events();
        adapter.setListener(global);
        // The continuation has an empty context and ignores its result. The assertion follows with
        // no looper idling, so the failure reaches the global listener before this call returns.
        WildInterstitialShowCoroutineKt.showInterstitialWithFallback(ad, "level_end", activity, new Continuation<Unit>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { }
        });
        assertEquals("[failed]", global.seen.toString());
    }
}
