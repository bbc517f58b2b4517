/*
 * Checks WildAdsManagerWrapper, as native code uses it, against the ads SDK under Robolectric:
 * initialization, rewarded and interstitial shows, settings made before initialize, and the
 * session view counts in analytics events. Each test first launches AppActivity and starts an
 * analytics session, then builds the wrapper. initialize() waits for nativeOnInitialized. Every
 * later check waits on the NativeCalls log through awaitNative, which also advances the main
 * looper so SDK callbacks run. The number after the placement in each native call is the ad type
 * given to createAdOpportunity: 0 for interstitial, 1 for rewarded.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.analytics.SessionViewStats;
import adsmanager.core.api.AdType;
import adsmanager.core.internal.utils.ConsentManager;
import android.os.Looper;
import app.analytics2.AnalyticsEventFilter;
import app.analytics2.AnalyticsManager2;
import com.cyrator.blockcraft.AppActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nativestandin.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WildAdsManagerWrapperTest {
    private WildAdsManagerWrapper ads;

    @Before
    public void setUp() {
        // The log is cleared before launch here, so launch calls remain; the assertions only look
        // for single entries and are not affected.
        NativeCalls.load();
        NativeCalls.clear();
        // Native code builds the wrapper with the CoreActivity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The analytics session is started before the wrapper, as native code would do.
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        ads = new WildAdsManagerWrapper(activity);
    }

    private void initialize() {
        // The three arrays give one ad unit each for banner, interstitial and rewarded.
        ads.initialize("project", "production", "7f6c2a1e-0b7d-4c55-9d0e-2f1a9f1f8c11", true, 1_000L, "max-key",
                new String[] {"banner-unit"}, new String[] {"interstitial-unit"}, new String[] {"rewarded-unit"});
        awaitNative("WildAdsManagerWrapper.nativeOnInitialized[]");
    }

    /** Runs the main looper and lets the SDK's background work finish until native hears [call]. */
    private static void awaitNative(String call) {
        // Each round advances main-looper time by 100 ms and sleeps 10 ms of real time so SDK
        // worker threads can post results; at most 200 rounds.
        for (int i = 0; i < 200 && !NativeCalls.calls().contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The assertion message lists the whole log so a timeout shows what did arrive.
        assertTrue(call + " in " + NativeCalls.calls(), NativeCalls.calls().contains(call));
    }

    @Test
    public void initializeStartsTheSdkAndReportsReady() {
        // Passing means nativeOnInitialized arrived within the wait.
        initialize();
    }

    @Test
    public void aRewardedShowReportsDisplayedRewardedAndClosed() {
        initialize();
        // The opportunity string returned here is passed back to the show call for the same
        // placement.
        String opportunity = ads.createAdOpportunity(1, "extra_life");
        ads.showRewarded("extra_life", opportunity, 3_000L);
        awaitNative("WildAdsManagerWrapper.nativeOnAdDisplayed[extra_life, 1]");
        // A rewarded view must report displayed, rewarded and closed, each with placement and type
        // 1.
        awaitNative("WildAdsManagerWrapper.nativeOnAdRewarded[extra_life, 1]");
        awaitNative("WildAdsManagerWrapper.nativeOnAdClosed[extra_life, 1]");
    }

    @Test
    public void consentAndPayingUserSetBeforeInitializeAreAppliedAfterIt() {
        // Both calls come before initialize and must be kept until the SDK exists.
        ads.setUserConsent(false);
        ads.setPayingUser(true);
        initialize();
        assertEquals(false, ConsentManager.INSTANCE.getUserConsent());
        // Interstitials are off for paying users in the default config.
        ads.showInterstitial("level_end", "", 0L);
        // The failure carries the rule's name and its reason text.
        awaitNative("WildAdsManagerWrapper.nativeOnAdDisplayFailed[level_end, 0, breaksPayingUserRule, Is paying user]");
    }

    @Test
    public void anInterstitialShowWithTheDefaultConfigReportsDisplayedAndClosed() {
        initialize();
        ads.showInterstitial("level_end", ads.createAdOpportunity(0, "level_end"), 3_000L);
        awaitNative("WildAdsManagerWrapper.nativeOnAdDisplayed[level_end, 0]");
        awaitNative("WildAdsManagerWrapper.nativeOnAdClosed[level_end, 0]");
    }

    @Test
    public void interstitialAndRewardedShowsCountInTheSessionViewsOfLaterEvents() {
        // A synchronized list, since the SDK may run the filter off the test thread.
        List<Map<String, String>> closes = Collections.synchronizedList(new ArrayList<>());
        AnalyticsManager2.Companion.getInstance().getFilters().add((AnalyticsEventFilter) (name, params) -> {
            // Parameters are copied because the map passed to the filter may be reused.
            if (name.equals("ads:view-close")) closes.add(new HashMap<>(params));
        });
        // Counters may already be non-zero from earlier tests in this JVM, so values are compared
        // with this baseline.
        Map<String, String> before = SessionViewStats.Companion.capture(AdType.INTERSTITIAL).getDictionary();
        initialize();
        ads.showInterstitial("level_end", ads.createAdOpportunity(0, "level_end"), 3_000L);
        awaitNative("WildAdsManagerWrapper.nativeOnAdClosed[level_end, 0]");
        ads.showRewarded("extra_life", ads.createAdOpportunity(1, "extra_life"), 3_000L);
        awaitNative("WildAdsManagerWrapper.nativeOnAdClosed[extra_life, 1]");
        // The rule may serve either type in either placement; each close counts its own type's view.
        for (Map<String, String> close : closes) {
            // Each close event names its ad type, and that type's session counter must be above
            // the baseline.
            String views = close.get("type").equals("interstitial") ? "session_interstitial_views" : "session_rewarded_views";
            assertTrue(views, Integer.parseInt(close.get(views)) > Integer.parseInt(before.get(views)));
        }
        // The second close belongs to the rewarded show, the later of the two.
        Map<String, String> last = closes.get(1);
        // Both shows count as video views, so the counter has risen by 2 by the second close.
        assertEquals(Integer.parseInt(before.get("session_video_views")) + 2, Integer.parseInt(last.get("session_video_views")));
        // -1 is expected only when no impression has happened yet, and there have been two.
        assertNotEquals("-1", last.get("milliseconds_since_session_last_impression"));
    }
}
