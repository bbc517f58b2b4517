/*
 * Exercises the hybrid load path for one interstitial unit and the cooldown policy behind it. The
 * first test wires a HybridLoadCoordinator to a stub ad and to callbacks whose performLoad fails
 * the first two attempts and fills the third. It then polls until three completions arrive and
 * checks their order, the final snapshot state, its retry count and its last retry delay. The
 * second test asks HybridRetryPolicy directly for five cooldowns, plus one with the second
 * argument set.
 */
package adsmanager.core.mediation;

import static org.junit.Assert.assertEquals;

import adsmanager.core.api.AdError;
import adsmanager.core.api.AdType;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.CacheConfig;
import adsmanager.core.configuration.MemoryLimitsConfig;
import adsmanager.core.internal.LoadTrigger;
import adsmanager.core.mediation.aps.ApsBidOutcome;
import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;

public class HybridLoadCoordinatorTest {

    /** Only what the loader reads: ready once a load succeeded. */
    static final class Ad implements IWildFullScreenAd {
        /**
         * Written by performLoad on a Default-dispatcher thread and read by the coordinator
         * through isReady; volatile makes that write visible across threads.
         */
        volatile boolean ready;
        @Override public AdUnitConfig getAdUnitConfig() { return new AdUnitConfig("unit-1", true, true, false, false); }
        @Override public AdType getAdType() { return AdType.INTERSTITIAL; }
        @Override public double getRevenue() { return 0; }
        @Override public boolean isReady() { return ready; }
        @Override public boolean isLoading() { return false; }
        @Override public boolean isBeingShown() { return false; }
        @Override public void setBeingShown(boolean b) { }
        @Override public boolean isOnScreen() { return false; }
        @Override public WildAdInfo getAdInfo() { return null; }
        @Override public void setListener(IWildFullScreenAdListener l) { }
        @Override public void removeListener() { }
        @Override public void setBidFloor(double e, double f) { }
        /**
         * Throws if called; the test's attempts run through Callbacks.performLoad instead, which
         * sets ready itself.
         */
        @Override public Object load(Continuation c) { throw new UnsupportedOperationException(); }
        @Override public void show(IWildFullScreenAdListener l, String p, Activity a) { }
        @Override public AdError getLastLoadError() { return null; }
        @Override public void setBidCeiling(Double c) { }
        @Override public boolean simulateExpiredReload(boolean f) { return false; }
        @Override public ApsBidOutcome getLastApsBidOutcome() { return null; }
        @Override public boolean getAutoRetriesDisabled() { return false; }
        @Override public boolean getB2bLoadDisabled() { return false; }
        @Override public Double getCurrentBidFloor() { return null; }
        @Override public boolean getCanLoad() { return true; }
        @Override public Object displayedAd() { return null; }
        @Override public String getLastCreativeAnalysis() { return null; }
        @Override public CreativeBlock getLastCreativeBlock() { return null; }
        @Override public void setProviderBidFloor(Double f) { }
        @Override public boolean simulateCreativeClose(long ms, Function0<Boolean> claim) { return false; }
    }

    @Test
    public void failedLoadsAreRetriedAfterThePolicyCooldownUntilTheUnitIsReady() throws Exception {
        Ad ad = new Ad();
        // Synchronized because completions are appended from coroutine threads while the test
        // thread polls its size.
        List<Boolean> completions = Collections.synchronizedList(new ArrayList<>());
        AdUnitLoader.Callbacks callbacks = new AdUnitLoader.Callbacks() {
            @Override public boolean isControllerStopped() { return false; }
            @Override public boolean isAnyAdOnScreen() { return false; }
            @Override public boolean isMemoryLimited() { return false; }
            @Override public Integer cachedAdsLimit() { return null; }
            @Override public long cacheLimitRecheckIntervalMs() { return 1000; }
            @Override public void reportCacheLimitSkip(String id, int retries) { }
            // Runs the admission callback at once and returns true, so the cache limit never holds
            // a load back here.
            @Override public boolean admitUnderCacheLimit(AdUnitLoader l, Function0<Unit> admit) { admit.invoke(); return true; }
            @Override public void reportMemorySkip(String id, int retries) { }
            @Override public void onRetryDue(AdUnitLoader l, LoadTrigger t) { }
            @Override public void onUnitLoadCompleted(AdUnitLoader l, boolean success) { completions.add(success); }
            // Returns its outcome directly instead of COROUTINE_SUSPENDED, which the Kotlin
            // calling convention treats as an immediate result. On the first two attempts
            // retryCount is 0 and then 1, so each reports code "204" and leaves the ad not ready.
            @Override public Object performLoad(IWildFullScreenAd unit, LoadTrigger t, int retryCount, int floorRetryCount,
                    int flowId, long backoffDelayMs, boolean force, long chainStartedAtMs, Continuation c) {
                // The third attempt fills.
                ad.ready = retryCount == 2;
                return new LoadOutcome(!ad.ready, false, false, null, null, ad.ready ? null : "204", false);
            }
        };
        // The Default dispatcher runs the coordinator on background threads, which is why the test
        // waits by polling rather than asserting right after onTrigger.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        // The 20 among these values is what the test later expects as the last retry delay.
        CacheConfig config = new CacheConfig(true, true, false, 10, 20L, false, 5000L, 60000L, 1, 2, new MemoryLimitsConfig());
        HybridLoadCoordinator coordinator = new HybridLoadCoordinator(Collections.singletonList(ad), config,
                new MediationLoadCapabilities(), scope, callbacks, adsmanager.core.internal.LoadEventListener.Companion.getNONE(),
                adsmanager.core.internal.SystemClock.INSTANCE);
        coordinator.onTrigger(LoadTrigger.INITIALIZATION);
        // Polls every 10 ms for at most 1000 rounds, about ten seconds; a timeout ends the loop
        // quietly and leaves the failure to the assertions below.
        for (int i = 0; i < 1000 && completions.size() < 3; i++) Thread.sleep(10);
        // Read before cancelling the scope, so it shows the state right after the third
        // completion.
        AdUnitLoadStateSnapshot snapshot = coordinator.snapshots().get(0);
        // Cancels the coordinator's coroutines so no retry work keeps running after the test.
        CoroutineScopeKt.cancel(scope, null);
        assertEquals(Arrays.asList(false, false, true), new ArrayList<>(completions));
        assertEquals(AdUnitLoadStateSnapshot.State.READY, snapshot.getState());
        // Retry counts start at 0, so the filling third attempt carries 2.
        assertEquals(Integer.valueOf(2), snapshot.getRetryCount());
        assertEquals(Long.valueOf(20L), snapshot.getLastRetryDelayMs());
    }

    @Test
    public void cooldownIsFixedInsideTheImmediateWindowThenDoublesUpToTheMaximum() {
        HybridRetryPolicy policy = new HybridRetryPolicy(
                new CacheConfig(true, true, false, 2, 100L, true, 1000L, 3000L, 1, 2, new MemoryLimitsConfig()));
        long[] cooldowns = new long[5];
        // Asks for failures 1 through 5; the expected values are 100 and 100, then 1000 doubling
        // to 2000, then 4000 capped at 3000.
        for (int i = 0; i < 5; i++) cooldowns[i] = policy.nextCooldownMs(i + 1, false);
        assertEquals("[100, 100, 1000, 2000, 3000]", Arrays.toString(cooldowns));
        // With the second argument true the policy returns no cooldown at all.
        assertEquals(0L, policy.nextCooldownMs(1, true));
    }
}
