/*
 * Exercises BannerController on a Robolectric activity, with the headless banner adapter or a
 * proxy fake as the ad. Every fake records the names of methods called on it into one shared list.
 * Each test advances the main looper's virtual clock and then counts recorded callbacks, so
 * timings are asserted as windows of virtual time. The cases are: loading before any show, bottom
 * placement, refresh and hiding, retry backoff after failed loads, a load held back by the memory
 * monitor, a banner hosted in a caller's container, and the floored cycle stepping down on
 * no-fill.
 */
package adsmanager.core.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.api.AdError;
import adsmanager.core.api.AdType;
import adsmanager.core.api.BannerAutoPosition;
import adsmanager.core.api.BannerPositions;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdUnitConfig;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.internal.IBidCeilingCalculator;
import adsmanager.core.internal.IMemoryMonitor;
import adsmanager.core.mediation.headless.HeadlessBannerAdapter;
import adsmanager.core.talnetix.NoOpTalneTixMonitor;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Coroutines on the main dispatcher run on the main looper under Robolectric, so the
     * controller's work advances only as idleFor runs it.
     */
    private final CoroutineScope main = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    // What the memory monitor of the next controller answers; null answers false / 0 / null.
    private BiFunction<String, Object[], Object> memoryAnswer;

    // Records each call by name; answers from [answer], else false / 0 / null.
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            calls.add(m.getName());
            Object value = answer == null ? null : answer.apply(m.getName(), args);
            if (value != null) return value;
            Class<?> r = m.getReturnType();
            // Primitive defaults keep a null from reaching a proxied method with a primitive
            // return type, which the proxy would turn into a NullPointerException.
            return r == boolean.class ? (Object) false : r == double.class ? (Object) 0.0 : r == int.class ? (Object) 0 : null;
        });
    }

    private BannerController controller(IWildBannerAd ad, String config) {
        return controller(ad, config, "global-banner", null, null);
    }

    private BannerController controller(IWildBannerAd ad, String config, String key, ViewGroup host,
            Function1<BannerController, Unit> onDestroyed) {
        WildAdsConfig adsConfig = Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(), config);
        // memoryAnswer is read here, when the controller is built, so a test must set it first.
        // The 40.0 hosted height is passed only with a host container.
        return new BannerController(ad, fake(IAnalyticsReporter.class, null), adsConfig, activity,
                fake(IMemoryMonitor.class, memoryAnswer), fake(IBidCeilingCalculator.class, null), MediationId.HEADLESS, null,
                fake(IAdsDelegate.class, null), () -> null, () -> activity, () -> false, main, key,
                host, host == null ? null : 40.0, onDestroyed, NoOpTalneTixMonitor.INSTANCE);
    }

    private HeadlessBannerAdapter headless(Activity context, boolean failLoad) {
        // The failLoad case differs only in three arguments: 0 instead of 100 and two flags
        // reversed.
        return new HeadlessBannerAdapter("banner-unit", new WildAdUnitConfig("banner-unit", AdType.BANNER, 0.002,
                true, false, "n", failLoad ? 0L : 100L, !failLoad, failLoad, 100L, true, false, 500L, false),
                context, main, null);
    }

    private int count(String name) {
        // Iterating a synchronized list needs its lock held, hence the block around the stream.
        synchronized (calls) { return (int) calls.stream().filter(name::equals).count(); }
    }

    /**
     * Runs due main-looper tasks while moving the virtual clock forward by ms; no real time
     * passes.
     */
    private static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void bannerLoadsShowsAtTheBottomRefreshesAndHides() {
        HeadlessBannerAdapter ad = headless(activity, false);
        BannerController banner = controller(ad, "{}");
        // The controller loads as soon as it is built, so one load is reported while the view
        // still has no parent.
        idleFor(200);
        assertEquals(1, count("bannerAdLoaded"));
        assertNull(ad.getView().getParent());

        banner.showBanner(BannerPositions.Companion.all(BannerAutoPosition.BOTTOM));
        idleFor(50);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view sits in a frame that the controller adds to the activity's content view.
        View frame = (View) ad.getView().getParent();
        assertSame(content, frame.getParent());
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // For bottom placement the top margin is the content height minus the frame height, so the
        // two lower edges meet, for example 800 − 50 = 750.
        assertEquals(content.getHeight() - box.height, box.topMargin);
        assertEquals(1, count("bannerViewDisplay"));
        assertEquals(1, count("bannerAdShown"));

        // Within 5,200 ms more the banner refreshes: a second load and a second display.
        idleFor(5_200);
        assertEquals(2, count("bannerAdLoaded"));
        assertEquals(2, count("bannerViewDisplay"));

        banner.hideBanner();
        idleFor(50);
        assertNull(frame.getParent());
        // Hiding removes the frame and stops auto-refresh, so ten more seconds bring no third
        // load.
        assertFalse(ad.isAutoRefreshActive());
        idleFor(10_000);
        assertEquals(2, count("bannerAdLoaded"));
    }

    @Test
    public void failedLoadIsRetriedWithGrowingBackoff() {
        // Failures land at about 0 ms, by 2,060 ms, and between 4,110 and 6,110 ms. The first wait
        // is about 2 s or less and the second is over 2 s.
        controller(headless(activity, true), "{}");
        idleFor(10);
        assertEquals(1, count("bannerAdFailedToLoad"));
        idleFor(2_050);
        assertEquals(2, count("bannerAdFailedToLoad"));
        idleFor(2_050);
        assertEquals(2, count("bannerAdFailedToLoad"));
        idleFor(2_000);
        assertEquals(3, count("bannerAdFailedToLoad"));
    }

    @Test
    public void bannerSkippedByTheMemoryLimitAtStartLoadsWhenShownLater() {
        boolean[] memoryLimited = {true};
        // The array lets the test flip the monitor's answer after the controller is built. Only
        // isMemoryLimitShowForAdTypeReached is answered; every other call gets the default.
        memoryAnswer = (name, args) -> name.equals("isMemoryLimitShowForAdTypeReached") ? memoryLimited[0] : null;
        BannerController banner = controller(headless(activity, false), "{}");
        idleFor(200);
        // While the limit is reported, the controller skips its first load.
        assertEquals(0, count("bannerAdLoaded"));

        memoryLimited[0] = false;
        // Showing checks the limit again, now not reached, so the banner loads and shows.
        banner.showBanner(BannerPositions.Companion.all(BannerAutoPosition.BOTTOM));
        idleFor(200);
        assertEquals(1, count("bannerAdLoaded"));
        assertEquals(1, count("bannerAdShown"));
    }

    @Test
    public void hostedBannerFillsItsContainerAndIsHandedBackWhenItsActivityGoes() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        host.get().setContentView(container, new ViewGroup.LayoutParams(400, 300));
        HeadlessBannerAdapter ad = headless(host.get(), false);
        BannerController[] handedBack = {null};
        // The hosted key, the container as host, and a callback that records which controller it
        // receives.
        BannerController banner = controller(ad, "{}", "hosted-1", container, c -> { handedBack[0] = c; return Unit.INSTANCE; });
        banner.showHosted(container, host.get());
        idleFor(200);
        View frame = (View) ad.getView().getParent();
        assertSame(container, frame.getParent());
        float density = host.get().getResources().getDisplayMetrics().density;
        // The hosted height is 40 dp turned into pixels and rounded: 80 at density 2.0, 40 at
        // density 1.0.
        assertEquals(Math.round(40 * density), frame.getLayoutParams().height);
        assertEquals(1, count("bannerAdShown"));
        host.pause().stop().destroy();
        // Destroying the host activity hands this same controller to the onDestroyed callback.
        assertSame(banner, handedBack[0]);
    }

    @Test
    public void flooredCycleStepsTheFloorDownOnNoFill() {
        List<Double> floors = new ArrayList<>();
        FrameLayout view = new FrameLayout(activity);
        // The fake ad reports a floored unit in state NONE and records each floor passed to
        // loadFlooredUnit.
        IWildBannerAd ad = fake(IWildBannerAd.class, (name, args) -> {
            switch (name) {
                case "getView": case "mainAdView": return view;
                case "getHasFlooredUnit": return true;
                case "getFlooredUnitState": return FlooredUnitState.NONE;
                case "getAdUnitId": return "main-unit";
                case "layoutAnalyticsParams": return Collections.emptyMap();
                case "loadFlooredUnit": floors.add((Double) args[0]); return null;
                default: return null;
            }
        });
        // Decay 0.5 halves the floor on each no-fill. With retryTimeoutSeconds 1, each later step
        // is checked after 1,100 ms.
        BannerController banner = controller(ad, "{\"bannerBidFloorConfig\":{\"enabled\":true,\"gain\":1.0,"
                + "\"decay\":0.5,\"maxRetries\":3,\"retryTimeoutSeconds\":1,\"attemptDelaySeconds\":0}}");
        banner.showBanner(BannerPositions.Companion.all(BannerAutoPosition.TOP));
        idleFor(50);
        // A paid main impression at 1.0 eCPM starts the first floored load at that floor.
        banner.onAdDisplayed(new WildAdInfo(MediationId.HEADLESS, "net", adsmanager.core.api.AdNetwork.UNKNOWN,
                0.001, "", "main-unit", Collections.emptyMap(), AdType.BANNER, "", Collections.emptyMap(), null,
                null, null, null, "", null, null, null, null, null), false);
        idleFor(50);
        // Revenue 0.001 per impression is 1.0 per thousand, and with gain 1.0 the first floor is
        // 1.0.
        assertEquals(Collections.singletonList(1.0), floors);
        banner.onFlooredAdLoadFailed(new AdError.MediationNoFill(Collections.emptyMap(), null), 1.0);
        idleFor(1_100);
        // The no-fill at 1.0 brings the next load at 1.0 × 0.5 = 0.5.
        assertEquals(List.of(1.0, 0.5), floors);
        banner.onFlooredAdLoadFailed(new AdError.MediationNoFill(Collections.emptyMap(), null), 0.5);
        idleFor(1_100);
        // Then 0.5 × 0.5 = 0.25, the third floor of maxRetries 3.
        assertEquals(List.of(1.0, 0.5, 0.25), floors);
    }
}
