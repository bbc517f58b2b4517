/*
 * Runs a WildFullScreenAdCacheController over two headless interstitial adapters, one set to
 * succeed and one set to fail. Collaborator interfaces are dynamic proxies that append every call
 * to one shared log, and requests pulls the CacheRequest arguments of a given event and unit out
 * of that log. The test polls until the good unit is cached and the failing one has three
 * failures, then cancels the scope. It checks the floor, the attempt id, the cached callback, the
 * high-value event after idling the main looper, the ready-ads count and the retry schedule.
 */
package adsmanager.core.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.analytics.AdOpportunityParams;
import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.api.AdType;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdUnitConfig;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.BidCeilingCalculator;
import adsmanager.core.internal.CacheRequest;
import adsmanager.core.internal.EcpmMultiplierCalculator;
import adsmanager.core.internal.IBidFloorCalculator;
import adsmanager.core.internal.IMemoryMonitor;
import adsmanager.core.internal.LoadEventListener;
import adsmanager.core.internal.SystemClock;
import adsmanager.core.mediation.headless.HeadlessInterstitialAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import kotlin.Pair;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The cache controller loads its units with their bid floor, reports the fill, and backs off a failing unit. */
@RunWith(RobolectricTestRunner.class)
public class WildFullScreenAdCacheControllerTest {
    /**
     * Each entry is the invoked method name and its argument array; synchronized because proxies
     * are called from coroutine threads while the test reads the list.
     */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Object answer) {
        // A dynamic proxy for type that logs every call and answers by return type: false for
        // boolean, 1024 for long, answer for Pair, null otherwise.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.add(new Object[] {m.getName(), a});
            Class<?> r = m.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == long.class ? 1024L : r == Pair.class ? answer : null;
        });
    }

    private List<CacheRequest> requests(String event, String unit) {
        // Streaming over a synchronized list must hold its lock by hand, as the
        // Collections.synchronizedList contract requires for iteration.
        synchronized (calls) {
            // Matching entries are assumed to carry a CacheRequest as first argument; any other
            // type would throw ClassCastException here.
            return calls.stream().filter(c -> c[0].equals(event) && ((CacheRequest) ((Object[]) c[1])[0]).getAdUnitId().equals(unit))
                    .map(c -> (CacheRequest) ((Object[]) c[1])[0]).collect(Collectors.toList());
        }
    }

    private static HeadlessInterstitialAdapter ad(String unit, boolean failLoad, CoroutineScope scope) {
        // Builds the headless config from JSON: revenue 0.5, no delayed load, and shouldFailLoad
        // taken from failLoad.
        WildAdUnitConfig config = Json.Default.decodeFromString(WildAdUnitConfig.Companion.serializer(),
                "{\"adUnitId\":\"" + unit + "\",\"adType\":\"interstitial\",\"revenue\":0.5,"
                        + "\"shouldDelayLoad\":false,\"shouldFailLoad\":" + failLoad + "}");
        return new HeadlessInterstitialAdapter(new AdUnitConfig(unit, true, true, false, false), config, scope);
    }

    @Test
    public void unitsLoadWithTheirBidFloorReportCachedAndAFailingUnitBacksOff() throws Exception {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        // hybridFixedRetryDelayMs of 20 is the backoff the retries below are expected to carry.
        WildAdsConfig config = Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"cacheConfig\":{\"phasedInitialLoad\":false,\"hybridFixedRetryDelayMs\":20},"
                        + "\"highValueAdConfig\":{\"minRevenueUsd\":0.4}}");
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            @Override public Lifecycle getLifecycle() { return registry; }
        };
        // A one-element array, so the lambda passed as the last constructor argument can count its
        // calls.
        int[] cached = {0};
        // The floor calculator proxy answers every Pair-returning call with (1.0, 2.5); the
        // request for the filled unit is later expected to carry 2.5.
        WildFullScreenAdCacheController controller = new WildFullScreenAdCacheController(Arrays.asList(ad("unit-ok", false, scope), ad("unit-fail", true, scope)),
                recorder(IBidFloorCalculator.class, new Pair<>(1.0, 2.5)), new BidCeilingCalculator(null),
                AdType.INTERSTITIAL, config, MediationId.HEADLESS, recorder(IAnalyticsReporter.class, null),
                recorder(IMemoryMonitor.class, null), recorder(IAdsDelegate.class, null), owner, scope, SystemClock.INSTANCE,
                config.effectiveCacheConfig(), new MediationLoadCapabilities(), LoadEventListener.Companion.getNONE(),
                new EcpmMultiplierCalculator(), null, null, () -> { cached[0]++; return Unit.INSTANCE; });
        // Waits up to 1500 rounds of 10 ms for the first cached callback and three recorded
        // failures of unit-fail.
        for (int i = 0; i < 1500 && (cached[0] == 0 || requests("cacheFail", "unit-fail").size() < 3); i++) Thread.sleep(10);
        CoroutineScopeKt.cancel(scope, null);

        CacheRequest filled = requests("cacheSuccess", "unit-ok").get(0);
        assertEquals(Double.valueOf(2.5), filled.getBidFloor());
        // The attempt id in the request and the cache attempt id stored in its ad info must be the
        // same value.
        assertEquals(filled.getAttemptId().toString(), filled.getAdInfo().getCacheAttemptId());
        assertEquals(1, cached[0]);
        assertTrue(calls.stream().anyMatch(c -> c[0].equals("adCached")));
        // Revenue 0.5 reaches the 0.4 threshold: the delegate hears of it on the main thread.
        ShadowLooper.idleMainLooper();
        assertTrue(calls.stream().anyMatch(c -> c[0].equals("highValueAdCached")));
        AdOpportunityParams opportunity = new AdOpportunityParams("p", AdType.INTERSTITIAL, UUID.randomUUID(), MediationId.HEADLESS);
        // The controller fills both argument roles; with only unit-ok loaded, the params are
        // expected to report one ready interstitial.
        opportunity.insertReadyAdsInfo$blockcraft(controller, controller);
        assertEquals("1", opportunity.analyticsParams(false).get("ready_interstitial_ads"));
        // The failing unit is retried after the configured cooldown, one more retry each time.
        List<CacheRequest> failed = requests("cacheFail", "unit-fail").subList(0, 3);
        assertEquals(Arrays.asList(0, 1, 2), failed.stream().map(CacheRequest::getRetryCount).collect(Collectors.toList()));
        // The backoff reads 0 for the initial attempt, then 20 and 20: fixed rather than growing,
        // matching hybridFixedRetryDelayMs.
        assertEquals(Arrays.asList(0L, 20L, 20L), failed.stream().map(CacheRequest::getBackoffDelayMs).collect(Collectors.toList()));
    }
}
