package com.eldatec.libs.jni;

/**
 * Every implementation must supply all seven methods, since none has a default body.
 */
public interface AdsManagerJNI {
    void initializeAdsSDK(boolean isDebugEnabled, String sdkKey, boolean hasUserConsent, boolean isAgeRestricted, float bannerWidth, float bannerHeight, boolean applyPlatformWorkaround, String platformConfig);
    void updatePayingUserStatus(boolean isPayingUser);
    void showMediationDebugger();
    void notifyInitializationComplete(String appId);
    void startSession(boolean isInterstitialEnabled);
    void reportAdRevenue(String networkName, double revenueValue, String currencyCode, String adPlacement, String adFormat);
    void destroyBanner();
}
