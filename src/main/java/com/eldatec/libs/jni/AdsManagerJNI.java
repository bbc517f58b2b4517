/*
 * Lists the ads operations a platform bridge must provide: starting a session with the player's
 * paying status, setting up the ads SDK and a second slot-based service, sizing and placing a
 * banner, creating and showing full-screen interstitial and video ads, and reporting revenue.
 */
package com.eldatec.libs.jni;

/**
 * Every implementation must supply all of these methods, since none has a default body.
 */
public interface AdsManagerJNI {
    void startSession(boolean isPayingUser);
    void updatePayingUserStatus(boolean isPayingUser);
    void initializeAdsSDK(boolean enableDebugMode, String appLovinKey, boolean skipOrientationUpdates, boolean autoRefresh, String[] additionalTestDevices, String[] adContentTestDeviceIds, String[] appLovinTestDeviceIds, boolean googleLoggingEnabled, boolean isAgeAppropriate, boolean isConsentRequired, boolean isAdaptiveBannersEnabled, boolean isAgeRestrictedUser, boolean enableAdTtlDeveloperQa, boolean directExposureMutedAds);
    void initializeAps(String publisherId, String bannerSlotId, String interstitialSlotId, String rewardedSlotId, boolean testMode);
    void notifyInitializationComplete(String detectedCountry);
    void showMediationDebugger();
    /**
     * Takes a width in dp and returns a banner height, also in dp.
     */
    float getHorizontalBannerHeightDp(float requestedAdaptiveWidthDp);
    /**
     * The banner position is given both as a string and as an int, and sizes and offsets are in
     * dp.
     */
    void showBanner(String position, String placementName, float adWidthDp, float adHeightDp, float offsetDp, float yOffsetDp, int builtInPosition, int slotIndex);
    void setBannerHidden(boolean isHidden);
    void pauseBannerAutoRefresh();
    void resumeBannerAutoRefresh();
    void setBannerPauseDuringFullscreenAds(boolean pause);
    void destroyBanner();
    /**
     * The timeout is in seconds and may be fractional.
     */
    void createInterstitial(String adUnitId, double timeoutSeconds, boolean preLoad);
    void createVideo(String adUnitId, double timeoutSeconds, boolean preLoad);
    /**
     * Returns a boolean result for the show request on the given placement.
     */
    boolean showInterstitial(String placement, String adUniqueId);
    boolean showVideo(String placement, String adUniqueId);
    void reportAdRevenue(String format, double revenueUsd, String network, String unitId, String placement);
}
