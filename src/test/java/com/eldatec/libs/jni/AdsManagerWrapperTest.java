/*
 * Drives AdsManagerWrapper the way native code would, after AppActivity has built it, and checks
 * the native callbacks recorded by NativeCalls. Each recorded call is a string of the form
 * "AdsManagerWrapper.method[args]". The calls helper turns these into argument lists for one
 * method, and the events helper turns them into method names for one ad unit. The main looper is
 * run by hand: idle runs posted work now, and advance moves the clock for timed work such as
 * banner refresh and delayed destroy. Locale changes are undone in finally.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.applovin.impl.mediation.MediationLoader;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.gdpr.GDPRHelper;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import nativestandin.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerWrapperTest {
    private Activity activity;
    private AdsManagerWrapper ads;

    @Before
    public void setUp() {
        NativeCalls.load();
        NativeCalls.clear();
        // The launcher builds the wrapper; native code reaches it through getAdsManager().
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // finishInit builds the GDPR helper that consentFollowsStatusAndGdprLocale reaches through
        // GDPRHelper.getInstance.
        GDPRBinding.finishInit();
        // The cast gives access to package fields such as initialized, interstitials and banners.
        ads = (AdsManagerWrapper) CoreActivity.getAdsManager();
    }

    /**
     * Only the SDK key and the adaptive-banner flag vary between tests; every other flag is fixed.
     * The idle lets the completion or failure callback arrive before the test asserts.
     */
    private void init(String key, boolean adaptive) {
        ads.initializeAdsSDK(false, key, false, true, new String[0], new String[0], new String[0],
                false, true, false, adaptive, false, false, false);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Native calls of one method, as their argument lists. */
    private static List<String> calls(String method) {
        // The substring starts at prefix.length() - 1 so the opening bracket is kept. For example,
        // "AdsManagerWrapper.onAdUnitDismissed[inter-1, level_end]" yields "[inter-1, level_end]".
        String prefix = "AdsManagerWrapper." + method + "[";
        return NativeCalls.calls().stream().filter(c -> c.startsWith(prefix))
                .map(c -> c.substring(prefix.length() - 1)).collect(Collectors.toList());
    }

    private static List<String> events(String adTag) {
        // Keeps calls whose first argument is adTag and cuts out the method name between the class
        // prefix and the bracket. For example, "AdsManagerWrapper.onAdUnitDisplayed[inter-1, ...]"
        // yields "onAdUnitDisplayed". The prefix length assumes every matching call belongs to
        // AdsManagerWrapper.
        return NativeCalls.calls().stream().filter(c -> c.contains("[" + adTag + ","))
                .map(c -> c.substring("AdsManagerWrapper.".length(), c.indexOf('['))).collect(Collectors.toList());
    }

    @Test
    public void initializeReportsCompletion() {
        init("sdk-key", false);
        // Completion carries the default locale's country code as its only argument.
        assertEquals(List.of("[" + Locale.getDefault().getCountry() + "]"), calls("notifyInitializationComplete"));
        assertTrue(ads.initialized);
    }

    @Test
    public void initializeWithoutKeyFailsAndCanBeRetried() {
        // An empty key fails with IllegalArgumentException. The second init shows that a failed
        // init does not block a retry.
        init("", false);
        assertEquals(List.of("[IllegalArgumentException, No SDK key specified]"), calls("notifyInitializationFailed"));
        assertFalse(ads.initialized);
        init("sdk-key", false);
        assertEquals(1, calls("notifyInitializationComplete").size());
    }

    @Test
    public void interstitialLoadsThenShowsDisplayedThenDismissed() {
        init("sdk-key", false);
        ads.createInterstitial("inter-1", 30, true);
        idle();
        // The 30 passed at creation comes back as 30.0, followed by the network name and an empty
        // field. The remaining arguments are not checked.
        assertTrue(calls("onAdUnitLoaded").get(0).startsWith("[inter-1, 30.0, AppLovin, , "));
        // Clearing the log leaves only the show flow's events for the ordered comparison.
        NativeCalls.clear();
        assertTrue(ads.showInterstitial("level_end", "inter-1"));
        idle();
        assertEquals(List.of("onAdUnitDisplayed", "onAdUnitImpression", "onAdUnitClicked", "onAdUnitDismissed"), events("inter-1"));
        assertEquals("[inter-1, level_end]", calls("onAdUnitDismissed").get(0));
    }

    @Test
    public void videoShowsDisplayedRewardedDismissed() {
        init("sdk-key", false);
        ads.createVideo("video-1", 30, true);
        idle();
        assertEquals(1, calls("onAdUnitLoaded").size());
        NativeCalls.clear();
        assertTrue(ads.showVideo("shop", "video-1"));
        idle();
        assertEquals(List.of("onAdUnitDisplayed", "onAdUnitImpression", "onAdUnitClicked", "onAdUnitRewarded", "onAdUnitDismissed"), events("video-1"));
        assertEquals("[video-1, shop]", calls("onAdUnitRewarded").get(0));
    }

    @Test
    public void showBeforeLoadFailsToShow() {
        init("sdk-key", false);
        ads.createInterstitial("inter-2", 30, true);
        // With no idle since creation the ad has not loaded, so showInterstitial returns false.
        // Calling showAd directly then yields a single failed-to-show callback with code max_-24.
        assertFalse(ads.showInterstitial("menu", "inter-2"));
        ads.interstitials.get("inter-2").showAd("menu");
        idle();
        assertEquals(List.of("[inter-2, Ad not ready, max_-24, ]"), calls("onAdUnitFailedToShow"));
    }

    @Test
    public void noFillReportsFailedToLoadWithWaterfall() {
        init("sdk-key", false);
        // NO_FILL is static, so it is cleared in finally to let later units fill again. The
        // failure message includes the waterfall text.
        MediationLoader.NO_FILL.add("video-nofill");
        try {
            ads.createVideo("video-nofill", 30, true);
            idle();
        } finally {
            MediationLoader.NO_FILL.clear();
        }
        assertEquals(List.of("[video-nofill, No Fill [waterfall=AppLovin:failed(204)/0ms]]"), calls("onAdUnitFailedToLoad"));
        assertFalse(ads.showVideo("shop", "video-nofill"));
    }

    @Test
    public void bannerHasAdaptiveHeightThenHidesAndIsRemoved() {
        init("sdk-key", true);
        float height = ads.getHorizontalBannerHeightDp(480);
        // A width of 480 gives an adaptive height of 68 dp. The container then gets the same
        // height converted to pixels, and the ad view sits inside it.
        assertEquals(68f, height, 0f);
        ads.showBanner("main", "banner-unit", 480, height, 2, 0, 2, 0);
        idle();
        assertEquals(List.of("[banner-unit, 480, 68, BANNER]"), calls("onBannerCreativeInfo"));
        BannerState banner = ads.banners.get(0);
        MaxAdView view = banner.adView;
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 68), banner.container.getLayoutParams().height);
        assertEquals(banner.container, view.getParent());

        ads.setBannerHidden(true);
        assertEquals(View.GONE, banner.container.getVisibility());
        ads.setBannerHidden(false);
        assertEquals(View.VISIBLE, banner.container.getVisibility());

        // destroyBanner drops adView at once, but the view is destroyed and detached only later.
        // Advancing the clock by 2500 ms lets that delayed work run.
        ads.destroyBanner();
        assertNull(banner.adView);
        advance(2500);
        assertTrue(view.isDestroyed());
        assertNull(view.getParent());
    }

    @Test
    public void bannerRefreshPausesAndResumes() {
        init("sdk-key", false);
        ads.showBanner("main", "banner-unit", 320, 50, 2, 0, 2, 0);
        idle();
        assertEquals(1, calls("onAdUnitLoaded").size());
        // Each refresh interval of clock adds one load. While paused, two intervals add none, and
        // after resume one more interval adds one.
        advance(MaxAdView.REFRESH_INTERVAL_MILLIS);
        assertEquals(2, calls("onAdUnitLoaded").size());
        ads.pauseBannerAutoRefresh();
        advance(MaxAdView.REFRESH_INTERVAL_MILLIS * 2);
        assertEquals(2, calls("onAdUnitLoaded").size());
        ads.resumeBannerAutoRefresh();
        advance(MaxAdView.REFRESH_INTERVAL_MILLIS);
        assertEquals(3, calls("onAdUnitLoaded").size());
    }

    @Test
    public void apsResolvesAndBannerLoadsThroughItsBid() {
        // With an empty app id before init, APS resolves false. After init with an id it resolves
        // true, and the banner then loads once.
        ads.initializeAps("", "slot", "", "", false);
        assertEquals(List.of("[false]"), calls("notifyApsResolved"));
        init("sdk-key", false);
        ads.initializeAps("aps-app", "banner-slot", "", "", false);
        assertEquals(List.of("[false]", "[true]"), calls("notifyApsResolved"));
        ads.showBanner("main", "banner-unit", 320, 50, 2, 0, 2, 0);
        idle();
        assertEquals(1, calls("onAdUnitLoaded").size());
    }

    private static String logged(String tag, String start) {
        // Returns "" when no matching log line exists, so the assertion fails on an empty string
        // instead of throwing.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(start)).findFirst().orElse("");
    }

    @Test
    public void adRevenueReachesSingularAndFirebase() {
        // The network name is null. The Singular payload then leaves out ad_network_name, while
        // the Firebase event logs "No adNetwork" as its source.
        ads.reportAdRevenue("REWARDED", 0.012, null, "video-1", "shop");
        String singular = logged("Singular", "adRevenue");
        assertTrue(singular, singular.contains("\"ad_revenue\":0.012") && singular.contains("\"ad_unit_id\":\"video-1\""));
        assertFalse(singular.contains("ad_network_name"));
        String firebase = logged("FA", "Logging event: ad_impression");
        assertTrue(firebase, firebase.contains("ad_source=No adNetwork") && firebase.contains("value=0.012"));
    }

    @Test
    public void consentFollowsStatusAndGdprLocale() {
        // AppLovin consent follows the helper's status: grant sets it and revoke clears it.
        // NotApplicable counts as consent. Unknown counts as no consent under a German locale but
        // as consent under a US locale.
        ads.startSession(false);
        GDPRHelper.getInstance().grantConsent();
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        GDPRHelper.getInstance().revokeConsent();
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        ads.gdprConsentStatusUpdated(GDPRHelper.ConsentStatus.NotApplicable);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            ads.gdprConsentStatusUpdated(GDPRHelper.ConsentStatus.Unknown);
            assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
            Locale.setDefault(Locale.US);
            ads.gdprConsentStatusUpdated(GDPRHelper.ConsentStatus.Unknown);
            assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        } finally {
            Locale.setDefault(before);
        }
    }
}
