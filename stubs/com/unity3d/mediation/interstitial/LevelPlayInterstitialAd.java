/* Stand-in for Unity LevelPlay's LevelPlayInterstitialAd (not the real SDK): each load fills on the main looper; a
   show over the activity reports display, click, close; a show
   without a ready ad reports a display failure. */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.internal.StandInDemand;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private volatile LevelPlayAdInfo readyAd;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    /**
     * Every load fills after one main-looper post, so onAdLoadFailed is never called, unlike
     * LevelPlay.
     */
    public void loadAd() {
        StandInDemand.post(() -> {
            LevelPlayAdInfo ad = StandInDemand.fill(adUnitId, "INTERSTITIAL");
            readyAd = ad;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    /**
     * The placement name is ignored here, while LevelPlay reports the show under that placement.
     */
    public void showAd(Activity activity, String placementName) {
        final LevelPlayAdInfo ad = readyAd;
        readyAd = null;
        if (ad == null) {
            StandInDemand.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(new LevelPlayAdError("Ad not ready"),
                        new LevelPlayAdInfo("", adUnitId, "INTERSTITIAL", "", "", 0));
            });
            return;
        }
        StandInDemand.showFullScreen(activity, new StandInDemand.ShowCallbacks() {
            @Override public void onDisplayed() { if (listener != null) listener.onAdDisplayed(ad); }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(ad); }
            @Override public void onShown() {}
            @Override public void onClosed() { if (listener != null) listener.onAdClosed(ad); }
        });
    }
}
