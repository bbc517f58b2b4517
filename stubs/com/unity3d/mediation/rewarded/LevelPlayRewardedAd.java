/* Stand-in for Unity LevelPlay's LevelPlayRewardedAd (not the real SDK): each load fills on the main looper; a
   show over the activity reports display, click, reward, close; a show
   without a ready ad reports a display failure. */
package com.unity3d.mediation.rewarded;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.internal.StandInDemand;

public class LevelPlayRewardedAd {
    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;
    private volatile LevelPlayAdInfo readyAd;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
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
            LevelPlayAdInfo ad = StandInDemand.fill(adUnitId, "REWARDED");
            readyAd = ad;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void showAd(Activity activity, String placementName) {
        final LevelPlayAdInfo ad = readyAd;
        readyAd = null;
        if (ad == null) {
            StandInDemand.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(new LevelPlayAdError("Ad not ready"),
                        new LevelPlayAdInfo("", adUnitId, "REWARDED", "", "", 0));
            });
            return;
        }
        StandInDemand.showFullScreen(activity, new StandInDemand.ShowCallbacks() {
            @Override public void onDisplayed() { if (listener != null) listener.onAdDisplayed(ad); }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(ad); }
            // The reward here carries no name or amount, while LevelPlay's reward carries the
            // placement's name and amount.
            @Override public void onShown() {
                if (listener != null) listener.onAdRewarded(new LevelPlayReward(), ad);
            }
            @Override public void onClosed() { if (listener != null) listener.onAdClosed(ad); }
        });
    }
}
