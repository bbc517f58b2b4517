/*
 * Runs FullScreenShowExecutor over headless interstitial adapters and checks the exact order of
 * what it reports. Recorder proxies log the analytics reporter's calls with "a:" and the
 * delegate's with "d:". The show callbacks log onRewarded, onClosed and onDisplayed into the same
 * list, so one list holds the whole sequence. A single plan finishes within the show call. A chain
 * plan starts only after the underlay activity the executor requested is built from its recorded
 * intent.
 */
package adsmanager.core.mediation;

import static org.junit.Assert.assertEquals;

import adsmanager.core.analytics.AdOpportunityParams;
import adsmanager.core.analytics.IAnalyticsReporter;
import adsmanager.core.api.AdType;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdUnitConfig;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.headless.HeadlessInterstitialAdapter;
import adsmanager.core.mediation.strategies.ShowPlan;
import adsmanager.core.talnetix.NoOpTalneTixMonitor;
import android.app.Activity;
import android.app.Application;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Showing through the executor with the headless adapter: the host hears displayed, reward and close. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenShowExecutorTest {
    private final List<String> events = new ArrayList<>();
    /**
     * The unconfined dispatcher runs coroutine steps right in the calling thread instead of
     * queuing them, so the executor's work is done by the time the next assertion runs.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String prefix) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // Only calls whose names start with view or ad are kept, so getters and other reports
            // stay out of the compared list. Every call returns null.
            if (m.getName().startsWith("view") || m.getName().startsWith("ad")) events.add(prefix + m.getName());
            return null;
        });
    }

    private HeadlessInterstitialAdapter loadedAd(String unit, boolean failShow) throws Exception {
        // With no delayed load or show, the load completes at once; shouldFailShow makes this unit
        // fail when shown.
        WildAdUnitConfig config = Json.Default.decodeFromString(WildAdUnitConfig.Companion.serializer(),
                "{\"adUnitId\":\"" + unit + "\",\"adType\":\"interstitial\",\"revenue\":0.5,"
                        + "\"shouldDelayLoad\":false,\"shouldDelayShow\":false,\"shouldFailShow\":" + failShow + "}");
        HeadlessInterstitialAdapter ad = new HeadlessInterstitialAdapter(
                new AdUnitConfig(unit, true, true, false, false), config, scope);
        // runBlocking drives the suspending load to completion, passing its continuation as the
        // second argument.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> ad.load(c));
        return ad;
    }

    private FullScreenShowExecutor executor() {
        // A real AdUnderlayController is used, since chain plans wait for the underlay activity.
        return new FullScreenShowExecutor(app, new WildAdsConfig(false), recorder(IAnalyticsReporter.class, "a:"),
                recorder(IAdsDelegate.class, "d:"), new AdUnderlayController(), null, () -> null,
                NoOpTalneTixMonitor.INSTANCE);
    }

    private void show(FullScreenShowExecutor executor, ShowPlan plan, AdOpportunityParams opportunity) {
        // onDisplayed logs "ok" for a null error, otherwise the error's code.
        executor.show(plan, () -> activity, opportunity,
                data -> { events.add("onRewarded"); return Unit.INSTANCE; },
                data -> { events.add("onClosed"); return Unit.INSTANCE; },
                (error, params) -> { events.add("onDisplayed:" + (error == null ? "ok" : error.getCode())); return Unit.INSTANCE; });
    }

    @Test
    public void aSingleShowEndsInDisplayedThenRewardedThenClosed() throws Exception {
        AdOpportunityParams opportunity = new AdOpportunityParams("level_end", AdType.REWARDED, UUID.randomUUID(), MediationId.HEADLESS);
        show(executor(), new ShowPlan.Single(loadedAd("unit-1", false)), opportunity);
        // An interstitial in a rewarded placement grants the reward on close, before the close.
        assertEquals(Arrays.asList("a:viewAttempt", "a:viewStart", "d:adDisplayed", "d:adImpression", "onDisplayed:ok",
                "a:viewClose", "a:viewOpportunitySuccess", "a:viewReward", "d:adRewarded", "onRewarded",
                "d:adClosed", "onClosed"), events);
        // Exactly one displayed ad is recorded on the opportunity.
        assertEquals(1, opportunity.getDisplayedAdInfos().size());
    }

    @Test
    public void aChainFallsThroughToTheNextUnitWhenAShowFails() throws Exception {
        HeadlessInterstitialAdapter failing = loadedAd("unit-1", true);
        HeadlessInterstitialAdapter next = loadedAd("unit-2", false);
        AdOpportunityParams opportunity = new AdOpportunityParams("level_end", AdType.INTERSTITIAL, UUID.randomUUID(), MediationId.HEADLESS);
        show(executor(), new ShowPlan.Chain(Arrays.asList(failing, next), 3, 10), opportunity);
        // The chain starts once the underlay is up.
        Robolectric.buildActivity(AdUnderlayActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        // The failed unit-1 is passed over, and unit-2's ad is the one recorded as displayed.
        assertEquals("unit-2", opportunity.getDisplayedAdInfos().get(0).getAdUnitId());
        // In this chain run adImpression comes before adDisplayed, the reverse of the single show.
        // An interstitial placement brings no reward events.
        assertEquals(Arrays.asList("a:viewAttempt", "a:viewFail", "a:viewAttempt", "a:viewStart", "d:adImpression",
                "d:adDisplayed", "onDisplayed:ok", "a:viewClose", "a:viewOpportunitySuccess", "d:adClosed", "onClosed"), events);
    }

    @Test
    public void aChainWhoseLastUnitFailsEndsWithTheErrorAndNoClose() throws Exception {
        AdOpportunityParams opportunity = new AdOpportunityParams("level_end", AdType.INTERSTITIAL, UUID.randomUUID(), MediationId.HEADLESS);
        show(executor(), new ShowPlan.Chain(Arrays.asList(loadedAd("unit-1", true), loadedAd("unit-2", true)), 3, 10), opportunity);
        Robolectric.buildActivity(AdUnderlayActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        // Each unit logs an attempt and a failure, then the display callback gets the
        // adPresentationFailed code. No close and no delegate call follow.
        assertEquals(Arrays.asList("a:viewAttempt", "a:viewFail", "a:viewAttempt", "a:viewFail", "onDisplayed:adPresentationFailed"), events);
    }
}
