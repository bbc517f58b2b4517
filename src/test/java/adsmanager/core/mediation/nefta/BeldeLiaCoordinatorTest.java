/*
 * Checks that a BeldeLiaCoordinator trigger asks INeftaSdk for an insight, loads the unit at the
 * insight's floor and ends READY. The fake SDK logs its calls and answers at once with floor 2.5.
 * The callbacks record each TrackLoad and return an outcome carrying that floor. Because the scope
 * uses the Unconfined dispatcher and none of the fakes suspend, the test asserts right after
 * onTrigger without waiting.
 */
package adsmanager.core.mediation.nefta;

import static org.junit.Assert.assertEquals;

import adsmanager.core.api.AdError;
import adsmanager.core.api.AdType;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.NeftaOptimizationType;
import adsmanager.core.internal.LoadEventListener;
import adsmanager.core.internal.LoadTrigger;
import adsmanager.core.internal.SystemClock;
import adsmanager.core.mediation.AdUnitLoadStateSnapshot;
import adsmanager.core.mediation.LoadOutcome;
import adsmanager.core.mediation.levelplay.LevelPlayRewardedAdapter;
import android.app.Activity;
import android.content.Context;

import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeldeLiaCoordinatorTest {
    /** A Nefta SDK that answers each insight request with one floor price. */
    static final class PricedSdk implements INeftaSdk {
        /**
         * The call log in order, for example "insight r1" then "priced r1 true".
         */
        final List<String> calls = new ArrayList<>();
        @Override public String getSdkVersion() { return "test"; }
        /**
         * Zero cooldowns and delays, so nothing in the trigger has to wait.
         */
        @Override public long getGlobalTrackCooldownMs() { return 0; }
        @Override public long retryDelayMs(String adUnitId) { return 0; }
        @Override public void onLoadPriced(String adUnitId, boolean byInsight) { calls.add("priced " + adUnitId + " " + byInsight); }
        @Override public long firstResponseTimeoutMs(AdType adType) { return 0; }
        @Override public long getBackfillTrackDelayMs() { return 0; }
        @Override public void setUserConsent(boolean hasUserConsent) { }
        @Override public void initialize(Context c, String appId, NeftaOptimizationType t, boolean consent,
                                         Function1<? super NeftaInitResult, Unit> callback) { }
        /**
         * Returns the insight directly instead of suspending, so the coordinator gets floor 2.5 on
         * the caller's thread.
         */
        @Override public Object getInsight(String adUnitId, Continuation<? super NeftaInsight> c) {
            calls.add("insight " + adUnitId);
            return new NeftaInsight(2.5);
        }
    }

    @Test
    public void testTriggerRequestsAnInsightAndLoadsTheSlotAtItsFloor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real LevelPlayRewardedAdapter wrapping an SDK rewarded ad for r1, built on a
        // Robolectric activity.
        LevelPlayRewardedAdapter ad = new LevelPlayRewardedAdapter(new AdUnitConfig("r1", true, true, false, false),
                new LevelPlayRewardedAd("r1"), activity);
        PricedSdk sdk = new PricedSdk();
        List<BeldeLiaCoordinator.TrackLoad> loads = new ArrayList<>();
        BeldeLiaCoordinator.Callbacks callbacks = new BeldeLiaCoordinator.Callbacks() {
            @Override public boolean isAnyAdOnScreen() { return false; }
            @Override public boolean isControllerStopped() { return false; }
            @Override public boolean isMemoryLimited() { return false; }
            // Records each load and returns an outcome built from the load's own floor, without
            // suspending.
            @Override public Object performLoad(BeldeLiaCoordinator.TrackLoad load, Continuation<? super LoadOutcome> c) {
                loads.add(load);
                return new LoadOutcome(false, false, true, load.getFloor(), null, null, false);
            }
            @Override public void reportSkip(String adUnitId, AdError error, int retryCount) { }
        };
        // Unconfined starts coroutines on the calling thread, so onTrigger runs the insight and
        // the load before it returns.
        BeldeLiaCoordinator coordinator = new BeldeLiaCoordinator(Collections.singletonList(ad), AdType.REWARDED,
                new NeftaPlan(sdk, 1000, 0, 1000), CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()),
                callbacks, LoadEventListener.Companion.getNONE(), SystemClock.INSTANCE);

        coordinator.onTrigger(LoadTrigger.INITIALIZATION);

        // The insight comes first, then a priced call for r1 with byInsight true.
        assertEquals("[insight r1, priced r1 true]", sdk.calls.toString());
        assertEquals(1, loads.size());
        // The recorded load carries the insight's 2.5 floor, tagged as coming from NEFTA with a
        // PRICED insight result.
        assertEquals(2.5, loads.get(0).getFloor(), 0.0);
        assertEquals(NeftaFloorSource.NEFTA, loads.get(0).getFloorSource());
        assertEquals(NeftaInsightResult.PRICED, loads.get(0).getInsightResult());
        assertEquals(AdUnitLoadStateSnapshot.State.READY, coordinator.snapshots().get(0).getState());
    }
}
