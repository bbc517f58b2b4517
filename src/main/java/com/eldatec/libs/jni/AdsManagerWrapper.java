/*
 * Bridges native game code to AppLovin MAX: native calls arrive through the AdsManagerJNI methods,
 * most of which post a task to the UI thread, and results go back through the native methods
 * declared below. initializeAdsSDK has to run first, because ad creation, display and debugger
 * calls return early until initialized is true. Each banner slot is a BannerState in banners; its
 * view is built by createBannerView, loaded by loadBannerAd (optionally after an Amazon APS bid),
 * placed by attachBannerView or positionRotatedBanner, and torn down by destroyBannerView.
 * Full-screen ads are cached by ad unit id in two concurrent maps that showInterstitial and
 * showVideo read, and impression revenue goes to Singular and Firebase.
 */
package com.eldatec.libs.jni;

import android.app.Activity;
import com.eldatec.libs.jni.logger.Logger;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.cyrator.blockcraft.R;
import com.eldatec.libs.gdpr.GDPRHelper;
import com.eldatec.libs.gdpr.OnShouldAskForConsentListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Monetization wrapper: AppLovin MAX (banner/interstitial/rewarded) and Amazon APS
 * header bidding, with Singular and Firebase revenue reporting.
 */
public class AdsManagerWrapper implements OnShouldAskForConsentListener, AdsManagerJNI, MaxAdExpirationListener {
    public final Activity activity;
    public final Handler handler;
    /**
     * Read from R.bool.is_tablet during initialization; it selects the LEADER format over BANNER,
     * and 728x90 over 320x50 for APS bids.
     */
    public boolean tablet = false;
    public boolean started = false;
    /**
     * Gates ad creation, display and debugger calls; volatile so that a write on one thread is
     * seen by callers on other threads.
     */
    public volatile boolean initialized = false;
    /**
     * Set under the object lock in initializeAdsSDK so that only one init task is posted; it also
     * lets updatePayingUserStatus push changes while init is still running.
     */
    public volatile boolean initializing = false;
    public boolean payingUser = false;
    public boolean ageRestricted = false;
    /**
     * While false, getAdTtlMillis returns -1 without attempting reflection.
     */
    public volatile boolean ttlEnabled = false;
    public volatile boolean mutedAds = false;
    public final AnalyticsManagerWrapper analyticsManager;

    /**
     * Banner slots keyed by slot index; the LinkedHashMap keeps insertion order, which decides
     * which slot findBannerByAdUnitId returns first.
     */
    public final LinkedHashMap<Integer, BannerState> banners = new LinkedHashMap<>();
    public boolean bannersReady = false;

    // Interstitial ads keyed by ad id
    public final ConcurrentHashMap<String, MaxInterstitialAd> interstitials = new ConcurrentHashMap<>();

    // Rewarded ads keyed by ad id
    public final ConcurrentHashMap<String, MaxRewardedAd> rewardedAds = new ConcurrentHashMap<>();

    /**
     * Placement of the last show request, written just before the show is posted to the UI thread.
     */
    public volatile String lastInterstitialPlacement = "";
    public volatile String lastRewardedPlacement = "";

    public volatile boolean consentRequired = false;

    // --- Amazon APS (Transparent Ad Marketplace) ---
    public volatile boolean apsEnabled = false;
    /**
     * APS ids default to empty rather than null; an empty banner slot id makes loadBannerAd skip
     * the APS bid.
     */
    public String apsPublisherId = "";
    public String apsBannerSlotId = "";
    public String apsInterstitialSlotId = "";
    public String apsRewardedSlotId = "";

    public boolean skipOrientationUpdates = false;
    public boolean autoRefreshEnabled = true;
    public boolean adaptiveBanners = false;
    /**
     * Set to true after a failed TTL lookup so later calls skip reflection; nothing in this class
     * resets it.
     */
    public volatile boolean ttlUnavailable = false;
    /**
     * Guards onOrientationChanged against re-entry; it is checked and set under the object lock.
     */
    public volatile boolean relayoutInProgress = false;

    /**
     * Moves the ad view into the slot container, first removing it from any previous parent
     * because a view can have only one parent; -1 is MATCH_PARENT, so the view fills the
     * container. Does nothing when the container is null or already holds the view.
     */
    public static void attachBannerView(BannerState state, MaxAdView adView) {
        TouchBlockingLayout container = state.container;
        if (container != null && !container.equals(adView.getParent())) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Configure extra parameters for loading ads.
     *
     * @param disableB2b - disables B2B for the interstitial and rewarded ad units.
     * @param disableAutoRetries - disables automatic retries of failed ad requests.
     */
    public static void configureMaxSettings(AppLovinSdkSettings settings, AppLovinSdkInitializationConfiguration.Builder builder,
                                            String[] interstitialIds, String[] videoIds, String[] bannerIds,
                                            boolean selectiveInit, boolean disableB2b, boolean disableAutoRetries) {
        Logger.info("[AdsManagerWrapper] MAX init: selectiveInit=" + selectiveInit +
                " disableB2b=" + disableB2b + " disableAutoRetries=" + disableAutoRetries +
                " interstitial=" + Arrays.toString(interstitialIds) +
                " rewarded=" + Arrays.toString(videoIds) +
                " banner=" + Arrays.toString(bannerIds));

        if (disableAutoRetries) {
            settings.setExtraParameter("disable_auto_retries", "true");
        }
        if (disableB2b) {
            // Joins interstitial ids, then rewarded ids, into one comma-separated list; banner ids
            // are left out. Example: {"i1","i2"} and {"r1"} give "i1,i2,r1".
            StringBuilder ids = new StringBuilder();
            for (String[] arr : new String[][]{interstitialIds, videoIds}) {
                for (String id : arr) {
                    if (ids.length() > 0) ids.append(',');
                    ids.append(id);
                }
            }
            // With both arrays empty, the parameter is not set at all.
            if (ids.length() > 0) {
                settings.setExtraParameter("disable_b2b_ad_unit_ids", ids.toString());
            }
        }

        if (selectiveInit) {
            // The LinkedHashSet drops ids shared between formats and keeps first-seen order; e.g.
            // {"a"}, {"a","b"}, {""} become [a, b] once the empty id is removed.
            Set<String> uniqueIds = new LinkedHashSet<>();
            uniqueIds.addAll(Arrays.asList(interstitialIds));
            uniqueIds.addAll(Arrays.asList(videoIds));
            uniqueIds.addAll(Arrays.asList(bannerIds));
            uniqueIds.remove("");
            // If no ids remain, setAdUnitIds is not called and the builder is left untouched.
            if (!uniqueIds.isEmpty()) {
                builder.setAdUnitIds(new ArrayList<>(uniqueIds));
            }
        }
    }

    public AdsManagerWrapper(Activity activity, AnalyticsManagerWrapper analyticsManagerWrapper, boolean originalSDKKeyWorkaround, FirebaseCrashlyticsWrapper crashlyticsWrapper) {
        this.activity = activity;
        this.handler = new Handler();
        this.analyticsManager = analyticsManagerWrapper;
    }

    /**
     * Runs only once; later calls keep the first payingUser value, which only
     * updatePayingUserStatus changes afterwards. Adding this to GDPRHelper.listeners is what
     * routes consent changes to gdprConsentStatusUpdated.
     */
    @Override
    public void startSession(boolean payingUser) {
        if (this.started) {
            return;
        }
        this.started = true;
        this.payingUser = payingUser;
        Logger.info("Starting Ads");
        GDPRHelper.listeners.add(this);
    }

    /**
     * Returns the ad's time to live in ms, or -1 when TTL reporting is off, the lookup is latched
     * off, the SDK method throws, or the lookup fails.
     */
    public final long getAdTtlMillis(MaxAd ad) {
        if (!ttlEnabled || ttlUnavailable) {
            return -1;
        }
        ReflectiveOperationException failure = null;
        try {
            // Reflective call so this also runs against AppLovin MAX versions that do
            // not expose the TTL.
            Object ttl = ad.getClass()
                    .getMethod("getTimeToLiveMillis")
                    .invoke(ad);
            if (ttl instanceof Number) {
                return ((Number) ttl).longValue();
            }
        } catch (NoSuchMethodException | IllegalAccessException e) {
            failure = e;
        } catch (InvocationTargetException ignored) {
            // SDK present but this value isn't available yet
            return -1;
        }
        // Reached when the method is missing or inaccessible, or when it returns something other
        // than a Number (failure is then null); latching ttlUnavailable stops the lookup and the
        // warning from repeating for later ads.
        ttlUnavailable = true;
        Logger.warn(
                "[AdsManagerWrapper] No ad TTL on " + ad.getClass().getName(), failure);
        return -1;
    }

    /**
     * Passes the replacement ad to native code, with null network, placement and creative strings
     * turned into empty strings. Revenue is scaled by 1000, e.g. 0.0025 becomes 2.5.
     */
    @Override
    public void onExpiredAdReloaded(@NonNull MaxAd oldAd, @NonNull MaxAd newAd) {
        String adTag = newAd.getAdUnitId();
        double revenueMillis = newAd.getRevenue() * 1000.0;
        String network = newAd.getNetworkName() != null ? newAd.getNetworkName() : "";
        String networkPlacement = newAd.getNetworkPlacement() != null ? newAd.getNetworkPlacement() : "";
        String creativeId = newAd.getCreativeId() != null ? newAd.getCreativeId() : "";
        double latencyMillis = newAd.getRequestLatencyMillis();
        long ttlMillis = getAdTtlMillis(newAd);
        onAdUnitExpiredAdReloaded(adTag, revenueMillis, network, networkPlacement,
                creativeId, latencyMillis, ttlMillis);
    }

    public native void onAdUnitExpiredAdReloaded(String adUnitId, double revenueMillis, String network, String networkPlacement, String creativeId, double latencyMillis, long ttlMillis);

    /**
     * The value is always stored, but it is pushed to the SDK only after initialization has
     * started; initializeAdsSDK reads payingUser when it builds the init task, so a value set
     * earlier is picked up there.
     */
    @Override
    public void updatePayingUserStatus(boolean paying) {
        Logger.info("[AdsManagerWrapper] Updating paying user status to: " + paying);
        this.payingUser = paying;
        if (this.initialized || this.initializing) {
            this.activity.runOnUiThread(new AdsSettingsTask(this, paying, 0));
        }
    }

    @Override
    public void gdprConsentStatusUpdated(GDPRHelper.ConsentStatus status) {
        applyConsentStatus(status);
    }

    @Override
    public void shouldAskForConsentUpdated(boolean shouldNoticeConsent) {
    }

    /**
     * Maps our GDPR consent status to AppLovin's user consent flag and applies it on the UI thread.
     * Unknown consent counts as granted only outside the GDPR countries.
     */
    public final void applyConsentStatus(GDPRHelper.ConsentStatus status) {
        boolean hasConsent;
        // Switches on the enum ordinal, so reordering the GDPRHelper.ConsentStatus constants
        // changes this mapping; any ordinal above 2 falls to default and denies consent.
        switch (status.ordinal()) {
            case 1:
            case 2:
                hasConsent = true;
                break;
            case 0:
                String country = Locale.getDefault().getCountry();
                boolean isUnknownInNonGdprLocale = !((HashSet) GDPRHelper.gdprCountries).contains(country);
                hasConsent = isUnknownInNonGdprLocale;
                if (isUnknownInNonGdprLocale) {
                    Logger.info("[AdsManagerWrapper] Consent Unknown outside GDPR locales, defaulting to granted");
                }
                break;
            default:
                hasConsent = false;
                break;
        }
        // The consent flag is posted to the UI thread whether or not initialization has happened.
        this.activity.runOnUiThread(new AdsSettingsTask(this, hasConsent, 1));
    }

    @Override
    public void initializeAdsSDK(boolean enableDebugMode, String appLovinKey, boolean skipOrientationUpdates, boolean autoRefresh, String[] additionalTestDevices, String[] adContentTestDeviceIds, String[] appLovinTestDeviceIds, boolean googleLoggingEnabled, boolean isAgeAppropriate, boolean isConsentRequired, boolean isAdaptiveBannersEnabled, boolean isAgeRestrictedUser, boolean enableAdTtlDeveloperQa, boolean directExposureMutedAds) {
        // These settings are stored before the initialized check, so repeat calls after init still
        // update the age restriction, TTL, muting and consent flags.
        this.ageRestricted = isAgeRestrictedUser;
        this.ttlEnabled = enableAdTtlDeveloperQa;
        this.mutedAds = directExposureMutedAds;
        this.consentRequired = isConsentRequired;
        if (this.initialized) {
            return;
        }
        // Check-and-set under the lock, so two concurrent calls cannot both post an init task; the
        // unlocked initialized check above is only a fast exit.
        synchronized (this) {
            if (this.initializing) {
                Logger.debug("[AdsManagerWrapper] Initialization already in progress, ignoring duplicate call");
                return;
            }
            this.initializing = true;
        }
        // The device class comes from a resource qualifier and fixes the banner format and APS
        // size from here on.
        this.tablet = this.activity.getBaseContext().getResources().getBoolean(R.bool.is_tablet);
        this.skipOrientationUpdates = skipOrientationUpdates;
        this.autoRefreshEnabled = autoRefresh;
        this.adaptiveBanners = isAdaptiveBannersEnabled;
        GDPRHelper.ConsentStatus currentStatus = GDPRHelper.getInstance().getCurrentConsent();
        String appInstanceId = this.analyticsManager.getFirstInstallId();
        // payingUser is copied now, so a status set before this call reaches the SDK through the
        // init task.
        boolean paying = this.payingUser;
        // SDK initialization itself runs on the UI thread, so this method returns before it
        // completes.
        this.activity.runOnUiThread(new AppLovinInitTask(this, paying, enableDebugMode, appInstanceId, currentStatus, appLovinKey, additionalTestDevices, adContentTestDeviceIds, appLovinTestDeviceIds, googleLoggingEnabled, isAgeAppropriate, isConsentRequired));
    }

    @Override
    public void initializeAps(String publisherId, String bannerSlotId, String interstitialSlotId, String rewardedSlotId, boolean testMode) {
        // Null ids become empty strings, which loadBannerAd treats as an unset banner slot; the
        // APS setup, together with testMode, is posted to the UI thread.
        this.apsPublisherId = publisherId != null ? publisherId : "";
        this.apsBannerSlotId = bannerSlotId != null ? bannerSlotId : "";
        this.apsInterstitialSlotId = interstitialSlotId != null ? interstitialSlotId : "";
        this.apsRewardedSlotId = rewardedSlotId != null ? rewardedSlotId : "";
        this.activity.runOnUiThread(new AdsSettingsTask(this, testMode, 2));
    }

    // JNI Native methods
    @Override
    public native void notifyInitializationComplete(String detectedCountry);
    public native void notifyInitializationFailed(String errorDomain, String errorMessage);
    public native void onAdUnitLoaded(String adTag, double eCPMMillis, String network, String networkPlacement, String creativeId, String adFormat, double latencyMillis, long ttlMillis);
    public native void onAdUnitFailedToLoad(String adTag, String errorMessage);
    public native void onAdUnitDisplayed(String adTag, String placement);
    public native void onAdUnitDismissed(String adTag, String placement);
    public native void onAdUnitClicked(String adTag, String placement);
    public native void onAdUnitFailedToShow(String adTag, String errorMessage, String errorCode, String placement);
    public native void onAdUnitRewarded(String adTag, String placement);
    public native void onAdUnitImpression(String adTag, double eCPMMillis, double totalRevenueMicros, String adSource, String precisionType, String creativeId, long ttlMillis);
    public native void onBannerCreativeInfo(String adTag, int adWidth, int adHeight, String creativeId);
    public native void notifyApsResolved(boolean winsOverMax);

    @Override
    public void showMediationDebugger() {
        if (!this.initialized) {
            Logger.debug("[AdsManagerWrapper] showMediationDebugger called before init — ignoring");
        } else {
            this.activity.runOnUiThread(new AdsMaintenanceTask(this, 1));
        }
    }

    @Override
    public float getHorizontalBannerHeightDp(float requestedAdaptiveWidthDp) {
        if (!this.initialized || !this.adaptiveBanners || requestedAdaptiveWidthDp <= 0) {
            return 0.0f;
        }
        try {
            return (float) (this.tablet ? MaxAdFormat.LEADER : MaxAdFormat.BANNER).getAdaptiveSize(Math.round(requestedAdaptiveWidthDp), this.activity).getHeight();
        } catch (Throwable throwable) {
            Logger.debug("[AdsManagerWrapper] adaptive banner height unavailable: " + throwable);
            return 0.0f;
        }
    }


    /**
     * Replaces any earlier view in the slot by detaching and destroying it first, so a state never
     * holds two live views. The new view is sized from the state's dp width and height, rounded
     * and converted to px, and it is not attached to any container here.
     */
    public final void createBannerView(BannerState state, String adTag, String placement) {
        MaxAdView previousAdView = state.adView;
        state.adView = null;
        if (previousAdView != null) {
            ViewParent vp = previousAdView.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(previousAdView);
            }
            previousAdView.destroy();
        }
        int adWidth = Math.round(state.width);
        int adHeight = Math.round(state.height);

        MaxAdView adView;
        // Adaptive mode passes the rounded width to MAX as an anchored adaptive width; otherwise
        // the fixed format size is used.
        if (adaptiveBanners) {
            MaxAdViewConfiguration config = MaxAdViewConfiguration.builder()
                    .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                    .setAdaptiveWidth(adWidth)
                    .build();
            adView = new MaxAdView(adTag, tablet ? MaxAdFormat.LEADER : MaxAdFormat.BANNER, config);
        } else {
            adView = new MaxAdView(adTag, tablet ? MaxAdFormat.LEADER : MaxAdFormat.BANNER, activity);
        }

        // A single listener per view, tagged with the ad unit id, receives both the ad events and
        // the revenue events.
        AppLovinAdListener adListener = new AppLovinAdListener(adTag, this);
        adView.setListener(adListener);
        adView.setRevenueListener(adListener);
        adView.setPlacement(placement);
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

        adView.setLayoutParams(new FrameLayout.LayoutParams(
                AppLovinSdkUtils.dpToPx(activity, adWidth),
                AppLovinSdkUtils.dpToPx(activity, adHeight)));
        adView.setBackgroundColor(Color.TRANSPARENT);

        // Assigned last, so the state only ever points at a fully configured view.
        state.adView = adView;
    }

    /**
     * When APS is enabled and a banner slot id is set, an APS bid at the fixed format size (728x90
     * on tablets, 320x50 otherwise) is requested and the view and state are handed to
     * ApsAdCallback; on that path adView.loadAd is not called here. Otherwise MAX loads directly.
     */
    public final void loadBannerAd(BannerState state, MaxAdView adView) {
        if (this.apsEnabled && !this.apsBannerSlotId.isEmpty()) {
            int width = this.tablet ? 728 : 320;
            int height = this.tablet ? 90 : 50;
            DTBAdRequest request = new DTBAdRequest(new DTBAdNetworkInfo(ApsAdNetwork.MAX));
            request.setSizes(new DTBAdSize(width, height, this.apsBannerSlotId));
            request.loadAd(new ApsAdCallback(this, adView, state));
            return;
        }
        adView.loadAd();
    }

    /**
     * Shows a banner turned by 90 degrees against the left edge (position 0) or the right edge. It
     * needs pixel layout params such as those set in createBannerView, and returns early for a
     * missing view or container or for non-positive sizes like MATCH_PARENT (-1).
     */
    public final void positionRotatedBanner(BannerState state, View adView) {
        TouchBlockingLayout container = state.container;
        if (adView == null || container == null) return;
        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        if (lp == null || lp.width <= 0 || lp.height <= 0) return;
        int w = lp.width;
        int h = lp.height;

        // Position 0 is the left edge
        boolean isLeft = state.position == 0;

        // Container: push to correct edge and center vertically
        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        if (containerLp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) containerLp).gravity = (isLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
            container.setLayoutParams(containerLp);
        }

        // Attach native ad view to container
        if (!container.equals(adView.getParent())) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The view keeps its unrotated size and is centered in the container; the rotation
            // below then turns it about its center.
            FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(w, h);
            adLp.gravity = Gravity.CENTER;
            container.addView(adView, adLp);
        }

        // Adjust position by offset (dp — converted to px for translation).
        int offsetDp = Math.round(state.offsetX);
        float offsetPx = AppLovinSdkUtils.dpToPx(activity, offsetDp);
        if (isLeft) {
            // Because rotation happens about the center, a w x h view rotated by 90 degrees sits
            // (w - h) / 2 away from the edge, and the translation closes that gap. Example: 320x50
            // px with no offset gives 135, moving a left banner 135 px left; a 10 px offset
            // reduces this to 125 and also shifts the banner 10 px, up on the left and down on the
            // right.
            float translateX = (w - h) / 2.0f - offsetPx;
            adView.setRotation(-90f);
            adView.setTranslationX(-translateX);
            adView.setTranslationY(-offsetPx);
        } else {
            float translateX = (w - h) / 2.0f - offsetPx;
            adView.setRotation(90f);
            adView.setTranslationX(translateX);
            adView.setTranslationY(offsetPx);
        }
    }

    /**
     * Scans the slots in insertion order and returns the first whose current view has this ad unit
     * id; slots without a view are skipped, null means no match, and adUnitId must not be null.
     */
    public final BannerState findBannerByAdUnitId(String adUnitId) {
        for (BannerState s : banners.values()) {
            if (s.adView != null && adUnitId.equals(s.adView.getAdUnitId())) return s;
        }
        return null;
    }

    /**
     * Re-applies the rotated layout to enabled banners that have a view. Does nothing before init
     * or when orientation updates were turned off in initializeAdsSDK.
     */
    public final void onOrientationChanged() {
        if (!this.initialized || this.skipOrientationUpdates) {
            return;
        }
        // A call that arrives during a relayout is dropped, not queued.
        synchronized (this) {
            if (this.relayoutInProgress) {
                return;
            }
            this.relayoutInProgress = true;
        }
        try {
            for (BannerState entry : this.banners.values()) {
                if (entry.enabled) {
                    if (entry.adView != null) positionRotatedBanner(entry, entry.adView);
                }
            }
        } finally {
            // Cleared in finally so that an exception while laying out one banner cannot block
            // later relayouts.
            synchronized (this) {
                this.relayoutInProgress = false;
            }
        }
    }

    @Override
    public void resumeBannerAutoRefresh() {
        this.activity.runOnUiThread(new AdsMaintenanceTask(this, 3));
    }

    @Override
    public void pauseBannerAutoRefresh() {
        this.activity.runOnUiThread(new AdsMaintenanceTask(this, 2));
    }

    /**
     * Written by setBannerPauseDuringFullscreenAds; this class only stores it.
     */
    public volatile boolean pauseBannersOnFullscreen = false;

    @Override
    public void setBannerPauseDuringFullscreenAds(boolean pause) {
        this.pauseBannersOnFullscreen = pause;
    }

    @Override
    public void showBanner(String position, String placementName, float adWidthDp, float adHeightDp, float offsetDp, float yOffsetDp, int builtInPosition, int slotIndex) {
        if (!this.initialized || slotIndex < 0) return;
        this.activity.runOnUiThread(new BannerPlacementTask(this, slotIndex, builtInPosition, adWidthDp, adHeightDp, offsetDp, yOffsetDp, placementName, position));
    }

    @Override
    public void setBannerHidden(boolean isHidden) {
        this.activity.runOnUiThread(new AdsSettingsTask(this, isHidden, 3));
    }

    @Override
    public void destroyBanner() {
        this.activity.runOnUiThread(new AdsMaintenanceTask(this, 0));
    }

    /**
     * Detaches a banner from its state and tears its view down. If the banner was
     * loaded less than 2.5 seconds ago, the teardown is posted to run once that
     * time has passed; otherwise it runs at once.
     */
    public final void destroyBannerView(BannerState state) {
        final MaxAdView adView = state.adView;
        final TouchBlockingLayout container = state.container;
        final long adViewLoadTime = state.lastLoadTime;

        // The state is cleared before teardown, so the slot reads as empty at once even when
        // destruction is delayed, and a second call finds nothing to do.
        state.adView = null;
        state.container = null;
        state.lastLoadTime = 0L;
        if (adView == null && container == null) return;

        if (adView != null) {
            // Stop refresh and callbacks before the view is torn down.
            adView.stopAutoRefresh();
            adView.setListener(null);
            adView.setRevenueListener(null);
        }

        // The lambda captures the old view and container, so a new view created in the slot in the
        // meantime is not affected.
        final Runnable destroyAction = () -> {
            if (adView != null) {
                adView.destroy();
            }
            // Only remove the view if it is still attached to the container we owned.
            if (adView != null && container != null && adView.getParent() == container) {
                container.removeView(adView);
            }
        };

        // Example: a view loaded at uptime 10000 ms and destroyed at 11000 ms gives 2500 - 1000 =
        // 1500, so teardown is posted 1500 ms later; a load time of 0 or a load more than 2.5 s
        // ago runs it now.
        long remaining = 2500L - (SystemClock.uptimeMillis() - adViewLoadTime);
        if (adViewLoadTime > 0L && remaining > 0L) {
            this.handler.postDelayed(destroyAction, remaining);
        } else {
            destroyAction.run();
        }
    }

    @Override
    public void createInterstitial(String adUnitId, double timeoutSeconds, boolean preLoad) {
        if (!this.initialized) {
            return;
        }
        this.activity.runOnUiThread(new AdLoadTask(this, adUnitId, timeoutSeconds, preLoad, 1));
    }

    @Override
    public void createVideo(String adUnitId, double timeoutSeconds, boolean preLoad) {
        if (!this.initialized) {
            return;
        }
        this.activity.runOnUiThread(new AdLoadTask(this, adUnitId, timeoutSeconds, preLoad, 0));
    }

    /**
     * Returns true once a ready ad for this id has been posted for display, not once it has shown;
     * returns false before init, for an unknown id, or when the ad is not ready. Readiness is
     * checked on the caller's thread and showAd runs later on the UI thread.
     */
    public boolean showInterstitial(String placement, String adUniqueId) {
        if (this.initialized) {
            MaxInterstitialAd ad = this.interstitials.get(adUniqueId);
            if (ad != null && ad.isReady()) {
                this.lastInterstitialPlacement = placement;
                this.activity.runOnUiThread(() -> ad.showAd(placement));
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same flow as showInterstitial but uses rewardedAds and records
     * lastRewardedPlacement.
     */
    public boolean showVideo(String placement, String adUniqueId) {
        if (this.initialized) {
            MaxRewardedAd ad = this.rewardedAds.get(adUniqueId);
            if (ad != null && ad.isReady()) {
                this.lastRewardedPlacement = placement;
                this.activity.runOnUiThread(() -> ad.showAd(placement));
                return true;
            }
        }
        return false;
    }

    /** Reports an ad impression's revenue to Singular and Firebase Analytics. */
    @Override
    public void reportAdRevenue(String format, double revenueUsd, String network, String unitId, String placement) {
        // Singular gets the network and unit id only when they are non-null, while Firebase gets
        // placeholder strings instead; both receive the same USD revenue.
        SingularAdData singularData = new SingularAdData("AppLovin MAX", "USD", revenueUsd);
        singularData.withAdType(format);
        if (network != null) singularData.withNetworkName(network);
        if (unitId != null) singularData.withAdUnitId(unitId);
        Singular.adRevenue(singularData);

        Bundle firebaseData = new Bundle();
        firebaseData.putString("ad_platform", "AppLovin MAX");
        firebaseData.putString("ad_source", network != null ? network : "No adNetwork");
        firebaseData.putString("ad_format", format);
        firebaseData.putString("ad_unit_name", unitId != null ? unitId : "No id");
        firebaseData.putString("currency", "USD");
        firebaseData.putDouble("value", revenueUsd);
        // Logged as the standard ad_impression event, with value and currency set.
        FirebaseAnalytics.getInstance(this.activity).logEvent("ad_impression", firebaseData);
    }

}
