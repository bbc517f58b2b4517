/*
 * Declares the ad operations on the other side of the JNI boundary. They cover SDK and mediation
 * startup, full-screen ads keyed by ad unit id with a callback id, hosted and positional banners,
 * screen metrics in dp, consent and paying-user flags, ad opportunity logging and fill checks.
 */
package com.eldatec.libs.jni;

public interface WildAdsManagerJNI {
   /**
    * Takes default ad unit id arrays for each format and a first-session config timeout in
    * milliseconds.
    */
   void initialize(String projectId, String environment, String playerId, boolean startMediation, long firstSessionConfigTimeoutMs, String defaultSdkKey, String[] defaultBannerAdUnits, String[] defaultInterstitialAdUnits, String[] defaultRewardedAdUnits);

   void initializeMediation();

   void showInterstitial(String adUnitId, String placement, long callbackId);

   void hideHostedBanner(String adUnitId);

   void destroyHostedBanner(String adUnitId);

   void showHostedBanner(String adUnitId, float x, float y, float width, float height);

   void showRewarded(String adUnitId, String placement, long callbackId);

   void showBanner(int position);

   void destroyBanner();

   void hideBanner();

   float[] screenSizeDp();

   float dpToPixels(float dp);

   boolean isShowingFullScreenAd();

   void setUserConsent(boolean consent);

   void setPayingUser(boolean payingUser);

   void setCustomEventParams(String[] keys, String[] values);

   void showDebugView();

   float[] getDisplayedBannerSize();

   String createAdOpportunity(int adType, String placement);

   void logOpportunityFailed(String opportunityId, int errorCode, String errorDomain, String errorMessage);

   boolean checkInterstitialAdFill(String adUnitId);

   boolean checkRewardedAdFill(String adUnitId);
}
