/*
 * Implements every interstitial callback as a no-op, so code that needs an InterstitialListeners
 * can be given one that ignores all events.
 */
package com.eldatec.libs.ads.interstitial;

public class EmptyInterstitialListener implements InterstitialListeners {

    /**
     * Shared instance: the class keeps no state, so one object can serve every caller that wants
     * to ignore interstitial events.
     */
    public static final InterstitialListeners SINGLETON = new EmptyInterstitialListener();

    @Override
    public void onInterstitialClick(Interstitial provider, String tag) {
    }

    @Override
    public void onInterstitialRequest(Interstitial provider, String tag) {
    }

    @Override
    public void onInterstitialView(Interstitial provider, String tag) {
    }

    @Override
    public void onInterstitialClose(Interstitial provider, String tag) {
    }

    @Override
    public void onInterstitialFail(Interstitial provider, String tag) {
    }

    @Override
    public void onInterstitialNoShow(Interstitial provider, String tag) {
    }

    @Override
    public void onInterstitialCache(Interstitial provider, String tag) {
    }
}
