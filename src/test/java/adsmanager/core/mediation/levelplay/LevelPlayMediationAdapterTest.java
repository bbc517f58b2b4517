/*
 * Loads and shows a rewarded ad through a LevelPlay adapter found by ServiceLoader, under
 * Robolectric. Suspend calls run via await on a worker thread while the test thread keeps idling
 * the main looper, where the SDK callbacks arrive. The ad gets a global listener before loading
 * and a separate one for the show. The test checks the show's event order and that both listeners
 * saw the same list.
 */
package adsmanager.core.mediation.levelplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.TestPlatform;
import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.api.AdError;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.IMemoryMonitor;
import adsmanager.core.mediation.CreativeBlock;
import adsmanager.core.mediation.ExpiredAdReload;
import adsmanager.core.mediation.IWildFullScreenAd;
import adsmanager.core.mediation.IWildFullScreenAdListener;
import adsmanager.core.mediation.IWildMediationAdapter;
import adsmanager.core.mediation.IWildMediationAdapterFactory;
import adsmanager.core.mediation.MediationAdapterDeps;
import adsmanager.core.mediation.WildAdInfo;
import adsmanager.core.telemetry.NoOpAdsTelemetry;
import adsmanager.core.utils.AdResult;
import android.app.Activity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.FutureTask;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelPlayMediationAdapterTest {
    static final class Events implements IWildFullScreenAdListener {
        /**
         * Events in arrival order; impression paid, creative blocked and expired reload are not
         * recorded.
         */
        final List<String> seen = new ArrayList<>();
        @Override public void onAdLoaded(WildAdInfo i) { seen.add("loaded"); }
        @Override public void onAdDisplayed(WildAdInfo i, boolean p) { seen.add("displayed " + i.getAdUnitId()); }
        @Override public void onAdImpressionPaid(WildAdInfo i) { }
        @Override public void onAdDisplayFailed(AdError e, WildAdInfo i) { seen.add("failed"); }
        @Override public void onAdClicked(WildAdInfo i) { seen.add("clicked"); }
        @Override public void onAdRewarded(WildAdInfo i) { seen.add("rewarded"); }
        @Override public void onAdClosed(WildAdInfo i) { seen.add("closed"); }
        @Override public void onCreativeBlocked(CreativeBlock b, WildAdInfo i) { }
        @Override public void onExpiredAdReloaded(ExpiredAdReload r) { }
    }

    @SuppressWarnings("unchecked")
    static <T> T quiet(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /** Runs a suspend call off the main thread while the main looper delivers the SDK callbacks. */
    static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
        // runBlocking on its own thread keeps the test thread free to drive the main looper; the
        // FutureTask carries the result or failure back.
        FutureTask<T> task = new FutureTask<>(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block));
        new Thread(task).start();
        while (!task.isDone()) {
            // The Robolectric main looper runs queued work only when idled, so without this loop
            // callbacks posted to it would never run and the task would not finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        // Rethrows a failure of the block wrapped in ExecutionException.
        return task.get();
    }

    @Test
    public void testFactoryFromServiceLoaderBuildsAnAdapterThatLoadsAndShowsARewardedAd() throws Exception {
        IWildMediationAdapterFactory factory = null;
        // Checks every registered factory; the last one with the LEVEL_PLAY id wins, and if none
        // matches, factory stays null and the instanceof check fails.
        for (IWildMediationAdapterFactory f : ServiceLoader.load(IWildMediationAdapterFactory.class)) {
            if (f.getId() == MediationId.LEVEL_PLAY) factory = f;
        }
        assertTrue(factory instanceof LevelPlayMediationAdapterFactory);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One rewarded unit, r1, so createRewardedAds returns it at index 0.
        WildAdsConfig config = Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"levelPlayConfig\":{\"appKey\":\"key1\",\"rewardedAdUnitsConfigs\":[{\"adUnitId\":\"r1\"}]}}");
        IWildMediationAdapter adapter = factory.create(new MediationAdapterDeps(config, quiet(IMemoryMonitor.class),
                activity, quiet(IAnalyticsReporter.class), new TestPlatform(), null, null, NoOpAdsTelemetry.INSTANCE, null));
        await((s, c) -> adapter.initialize(c));

        IWildFullScreenAd ad = adapter.createRewardedAds().get(0);
        Events global = new Events();
        ad.setListener(global);
        AdResult<WildAdInfo> loaded = await((s, c) -> ad.load(c));
        assertEquals("r1", loaded.getOrNull().getAdUnitId());
        assertTrue(ad.isReady());

        Events show = new Events();
        // isBeingShown turns true before the main looper runs, that is, inside the show call
        // itself.
        ad.show(show, "level_end", activity);
        assertTrue(ad.isBeingShown());
        ShadowLooper.idleMainLooper();
        assertEquals("[displayed r1, clicked, rewarded, closed]", show.seen.toString());
        // Equality also means the global listener heard no "loaded" entry, even though it was set
        // before the load.
        assertEquals(show.seen, global.seen);
        assertTrue(!ad.isBeingShown());
    }
}
