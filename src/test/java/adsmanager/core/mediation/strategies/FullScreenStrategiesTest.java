/*
 * Builds headless full-screen ads and loads them before any test runs. It wraps them in cache
 * controllers and runs each full-screen strategy against a placement pool and an other-type pool,
 * then checks the plan, state and flags the strategy reports. Each config is decoded from a small
 * JSON snippet, so a test turns on only the feature it exercises and leaves every other field at
 * its decoded default. Collaborators the strategies need but the tests never inspect come from a
 * reflective proxy that returns neutral answers.
 */
package adsmanager.core.mediation.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adsmanager.core.analytics.AdOpportunityParams;
import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.api.AdType;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdUnitConfig;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.BidCeilingCalculator;
import adsmanager.core.internal.EcpmMultiplierCalculator;
import adsmanager.core.internal.IBidFloorCalculator;
import adsmanager.core.internal.IMemoryMonitor;
import adsmanager.core.internal.LoadEventListener;
import adsmanager.core.internal.SystemClock;
import adsmanager.core.mediation.IWildFullScreenAd;
import adsmanager.core.mediation.MediationLoadCapabilities;
import adsmanager.core.mediation.WildFullScreenAdCacheController;
import adsmanager.core.mediation.headless.HeadlessInterstitialAdapter;
import adsmanager.core.mediation.headless.HeadlessRewardedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each strategy picks what its own rule says from the same kind of candidate pool. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenStrategiesTest {
    /**
     * An unconfined dispatcher runs coroutine work on the calling thread until its first
     * suspension, so the adapters built with this scope need no looper or test dispatcher to make
     * progress.
     */
    private static final CoroutineScope SCOPE = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
    /**
     * The three fixtures differ only in type and revenue, which is what the strategies rank and
     * compare in the tests below.
     */
    private final IWildFullScreenAd int10 = ad(AdType.INTERSTITIAL, 0.010);
    private final IWildFullScreenAd int8 = ad(AdType.INTERSTITIAL, 0.008);
    private final IWildFullScreenAd rv12 = ad(AdType.REWARDED, 0.012);

    private static IWildFullScreenAd ad(AdType type, double revenue) {
        // The id joins the type and the revenue, so no two fixtures with a different type or
        // revenue share a unit id.
        String id = type + "-" + revenue;
        WildAdUnitConfig cfg = new WildAdUnitConfig(id, type, revenue, true, false, "net", 0L, false, false, 0L, false, false, 0L, false);
        AdUnitConfig unit = new AdUnitConfig(id, true, true, false, false);
        // A rewarded type gets the rewarded adapter, and any other type gets the interstitial one.
        IWildFullScreenAd ad = type == AdType.REWARDED
                ? new HeadlessRewardedAdapter(unit, cfg, SCOPE) : new HeadlessInterstitialAdapter(unit, cfg, SCOPE);
        try {
            // runBlocking hands the suspend load a continuation and waits for it, so every ad is
            // already loaded when a field or a pool receives it. An interrupt is turned into a
            // test failure.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> ad.load(c));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return ad;
    }

    @SuppressWarnings("unchecked")
    private static <T> T none(Class<T> type) {
        // Every call on the proxy answers false for boolean methods, 1024 for long methods and
        // null for anything else. This lets one line stand in for a collaborator interface without
        // writing a stub class.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == long.class ? 1024L : null);
    }

    /** A controller over already loaded units; it caches nothing on its own. */
    private static WildFullScreenAdCacheController cache(IWildFullScreenAd... ads) {
        // The same decoded config also supplies the effective cache config passed further down, so
        // both views the controller gets agree.
        WildAdsConfig cfg = config("{\"cacheConfig\":{\"autoCacheVideoAds\":false}}");
        // A fresh LifecycleRegistry starts in the INITIALIZED state and is never advanced here, so
        // the controller sees an owner that has not started.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            @Override public Lifecycle getLifecycle() { return registry; }
        };
        // The pool's ad type comes from its first ad. An empty pool defaults to interstitial,
        // which is how the tests build an empty placement pool.
        return new WildFullScreenAdCacheController(Arrays.asList(ads), none(IBidFloorCalculator.class), new BidCeilingCalculator(null),
                ads.length > 0 ? ads[0].getAdType() : AdType.INTERSTITIAL, cfg, MediationId.HEADLESS, none(IAnalyticsReporter.class),
                none(IMemoryMonitor.class), null, owner, SCOPE, SystemClock.INSTANCE, cfg.effectiveCacheConfig(),
                new MediationLoadCapabilities(), LoadEventListener.Companion.getNONE(), new EcpmMultiplierCalculator(), null, null,
                () -> Unit.INSTANCE);
    }

    private static WildAdsConfig config(String json) {
        // The default Json instance rejects unknown keys, so a misspelled key in a test snippet
        // fails at decode instead of being silently ignored.
        return Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), json);
    }

    private static AdOpportunityParams opportunity() {
        // Each opportunity gets a fresh random UUID, so no two calls share an opportunity id.
        return new AdOpportunityParams("level_end", AdType.INTERSTITIAL, UUID.randomUUID(), MediationId.HEADLESS);
    }

    @Test
    public void defaultTakesTheTopAdOfThePlacementsOwnPool() {
        // int8 is listed before int10, yet int10 is chosen, which shows the default strategy ranks
        // by revenue and not by list order.
        StrategyDecision d = new DefaultAdStrategy(config("{}"), cache(int8, int10), cache(rv12)).evaluateStrategy(opportunity());
        assertEquals(new ShowPlan.Single(int10), d.getPlan());
        assertEquals(AdStrategyState.PLACEMENT_AD_USED, d.getState());

        // With an empty placement pool, the ready rewarded ad in the other pool does not help: the
        // state is not-ready and there is no plan.
        d = new DefaultAdStrategy(config("{}"), cache(), cache(rv12)).evaluateStrategy(opportunity());
        assertEquals(AdStrategyState.PLACEMENT_AD_TYPE_NOT_READY, d.getState());
        assertNull(d.getPlan());
    }

    @Test
    public void swapOffersTheOtherTypeWhenItBeatsTheThresholdUnlessTheStoreReviewGuardHoldsIt() {
        // Both swapping and the store review guard are enabled in the config. The two calls below
        // differ only in whether a guard object is passed.
        WildAdsConfig cfg = config("{\"globalInterstitialPlacementConfig\":{\"adTypeSwapConfig\":{\"enabled\":true}},"
                + "\"storeReviewGuardConfig\":{\"enabled\":true}}");
        // With a null guard, rv12 at 0.012 against int10 at 0.010 meets the swap threshold under
        // the decoded defaults, so the rewarded ad is offered instead.
        StrategyDecision d = new SwapAdStrategy(cfg, cache(int10), cache(rv12), null).evaluateStrategy(opportunity());
        assertEquals(AdStrategyState.SWAP_THRESHOLD_MET, d.getState());
        assertEquals(new ShowPlan.Single(rv12), d.getPlan());

        // Passing a StoreReviewGuard built from the same config blocks that same swap and leaves
        // no plan.
        d = new SwapAdStrategy(cfg, cache(int10), cache(rv12), new StoreReviewGuard(cfg)).evaluateStrategy(opportunity());
        assertEquals(AdStrategyState.BLOCKED_BY_STORE_REVIEW_GUARD, d.getState());
        assertNull(d.getPlan());
    }

    @Test
    public void backToBackChainsTheTopAdsWhenTheirSumBeatsTheFirstAd() {
        WildAdsConfig cfg = config("{\"globalInterstitialPlacementConfig\":{\"backToBackConfig\":{\"enabled\":true,\"secondsToSkip\":3}}}");
        StrategyDecision d = new BackToBackAdStrategy(cfg, cache(int8, int10), cache(rv12), null).evaluateStrategy(opportunity());
        assertEquals(AdStrategyState.BACK_TO_BACK_THRESHOLD_MET, d.getState());
        // The chain puts int10 before int8, highest revenue first, even though the pool listed
        // int8 first. The 3 is the configured secondsToSkip.
        assertEquals(new ShowPlan.Chain(Arrays.asList(int10, int8), 3, 35), d.getPlan());
        // The chain's revenue is the sum 0.010 + 0.008 = 0.018, which beats int10's 0.010 on its
        // own.
        assertEquals(0.018, d.getRevenue(), 1e-9);
    }

    @Test
    public void bannerAdjustedWithholdsAnAdThatEarnsLessThanTheBannerItHides() {
        // A 22 s interstitial hides 22 * 0.002 / 30 = 0.00147 of banner revenue; 0.001 does not clear it.
        WildAdsConfig cfg = config("{\"costAdjustedConfig\":{\"bannerAdjustedConfig\":{\"enabled\":true}}}");
        // The params object is kept because the strategy writes its banner-adjusted outcome back
        // into it.
        AdOpportunityParams params = opportunity();
        // The 0.001 interstitial is the only candidate and the other pool is empty. Once it is
        // withheld, nothing else can take its place.
        StrategyDecision d = new BannerAdjustedAdStrategy(cfg, cache(ad(AdType.INTERSTITIAL, 0.001)), cache(), null, SystemClock.INSTANCE,
                () -> new BannerBasis(0.002, 30.0, 3, true, 0.0, 30.0, Collections.emptyList()),
                () -> Arrays.asList(0.002, 0.002, 0.002), () -> 1.0).evaluateStrategy(params);
        // Withheld true together with a null plan marks a deliberate decision not to show, as
        // opposed to finding no ad.
        assertTrue(d.getWithheld());
        assertNull(d.getPlan());
        // The outcome is recorded on the opportunity and surfaces in analytics under a per-slot
        // key, here with the value "false".
        assertEquals("no_video", params.getBannerAdjusted().getDecision());
        assertEquals("false", params.analyticsParams(false).get("interstitial_1_banner_adjusted_eligible"));
    }

    @Test
    public void durationAdjustedPrefersTheShorterAdOverTheBetterPayingLongerOne() {
        // 0.010 over the 22 s interstitial default outscores 0.012 over the 40 s rewarded default.
        WildAdsConfig cfg = config("{\"costAdjustedConfig\":{\"durationAdjustedConfig\":{\"enabled\":true}},"
                + "\"globalInterstitialPlacementConfig\":{\"adTypeSwapConfig\":{\"enabled\":true}}}");
        // The banner basis is all zeros with an empty list, so banner cost plays no part and only
        // the duration scoring decides.
        StrategyDecision d = new DurationAdjustedAdStrategy(cfg, cache(int10), cache(rv12), null, SystemClock.INSTANCE,
                () -> new BannerBasis(0.0, 0.0, 0, false, 0.0, 0.0, Collections.emptyList()),
                Collections::emptyList, () -> null).evaluateStrategy(opportunity());
        // int10 is chosen and marked cost-adjusted, even though swapping is enabled and rv12 pays
        // more.
        assertEquals(new ShowPlan.Single(int10), d.getPlan());
        assertTrue(d.getCostAdjusted());
    }
}
