/*
 * Handles IronSource LevelPlay rewarded video callbacks. It reports analytics under
 * lastVideoPlacement and forwards open, failure, close and reward outcomes to AdsManagerWrapper.
 * onAdAvailable stores the available ad's revenue and network, while opening, show failure and
 * onAdUnavailable reset that revenue to zero. onAdRewarded does not pay the reward; it only sets
 * rewardAvailable. onAdClosed then notifies the close, followed by the award, and clears the flag.
 */
package com.eldatec.libs.jni;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.eldatec.libs.jni.ads.AdsAnalytics;
import com.eldatec.libs.jni.logger.Logger;

public class RewardedVideoListener implements LevelPlayRewardedVideoListener {

    private final AdsAnalytics adsAnalytics;
    private final AdsManagerWrapper adsManagerJNI;
    /**
     * Starts as an empty string, so callbacks arriving before setLastVideoPlacement log an empty
     * placement rather than null.
     */
    private String lastVideoPlacement = "";
    /**
     * Set by onAdRewarded and consumed by onAdClosed, it carries the reward across the gap between
     * the two callbacks.
     */
    private boolean rewardAvailable = false;
    private final FirebaseCrashlyticsWrapper crashlytics;

    public RewardedVideoListener(AdsManagerWrapper am, AdsAnalytics aa, FirebaseCrashlyticsWrapper crashlytics) {
        adsAnalytics = aa;
        adsManagerJNI = am;
        this.crashlytics = crashlytics;
    }

    public void setLastVideoPlacement(String _lastVideoPlacement) {
        lastVideoPlacement = _lastVideoPlacement;
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        Logger.info("Rewarded video opened");
        if (crashlytics != null) {
            crashlytics.log("RV onAdOpened - placement: " + lastVideoPlacement);
        }
        // ImpressionListener reads currentRewardedVideoRevenue for swapped interstitial
        // impressions. Clearing it on open keeps the value limited to a video that is available
        // and not yet shown.
        adsManagerJNI.currentRewardedVideoRevenue = 0.0;
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        Logger.info("Rewarded video failed at " + lastVideoPlacement + " with error " + ironSourceError.getErrorCode() + ironSourceError.getErrorMessage());
        if (crashlytics != null) {
            crashlytics.log(String.format("RV onAdShowFailed - placement: %s, error: %d, message: %s", lastVideoPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }
        // Analytics name the unit rewardedVideo here, while ImpressionListener matches the
        // impression unit rewarded_video.
        adsAnalytics.AdDisplayFailed("rewardedVideo", String.valueOf(ironSourceError.getErrorCode()), ironSourceError.getErrorMessage(), lastVideoPlacement);
        adsManagerJNI.notifyVideoFailed(lastVideoPlacement);
        adsManagerJNI.currentRewardedVideoRevenue = 0.0;
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        Logger.info("Rewarded video clicked");
        if (crashlytics != null) {
            crashlytics.log("RV onAdClicked - placement: " + lastVideoPlacement);
        }
        // A null placement is reported as missing listener data instead of as a click.
        if (placement != null)
            adsAnalytics.AdViewClick("rewardedVideo", placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());
        else
            adsAnalytics.AdListenerNullableData("rewardedVideo", "onRewardedVideoAdClicked");
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        // The flag is set before the placement check, so the reward is paid at close even when the
        // placement is missing or unnamed.
        rewardAvailable = true;
        if (crashlytics != null) {
            crashlytics.log("RV onAdRewarded - placement: " + lastVideoPlacement);
        }
        if (placement != null && !placement.getPlacementName().isEmpty()) {
            Logger.info("Rewarded video: player is eligible for rewards at " + lastVideoPlacement);
            // The reward is reported under lastVideoPlacement, not under the callback's placement
            // name.
            adsAnalytics.AdViewReward("rewardedVideo", lastVideoPlacement, placement.getRewardName(), placement.getRewardAmount());
        } else {
            adsAnalytics.AdListenerNullableData("rewardedVideo", "onRewardedVideoAdRewarded");
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        Logger.info("Rewarded video closed at " + lastVideoPlacement);
        if (crashlytics != null) {
            crashlytics.log("RV onAdClosed - placement: " + lastVideoPlacement + ", rewardAvailable: " + rewardAvailable);
        }
        if (adInfo != null)
            adsAnalytics.AdViewClose("rewardedVideo", lastVideoPlacement, adInfo);
        // The close is notified before the award, so the wrapper sees the close and then the
        // reward for the same placement.
        adsManagerJNI.notifyVideoClosed(lastVideoPlacement);

        // Resetting the flag after paying means a later close with no onAdRewarded in between
        // grants nothing.
        if (rewardAvailable) {
            adsManagerJNI.notifyVideoAwarded(lastVideoPlacement);
            rewardAvailable = false;
        }

    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        // Capture revenue and ad network value
        if (adInfo != null) {
            Double revenueDouble = adInfo.getRevenue();
            // A null revenue counts as 0.0, which avoids unboxing null.
            double revenue = revenueDouble != null ? revenueDouble : 0.0;
            adsManagerJNI.currentRewardedVideoRevenue = revenue;
            adsManagerJNI.currentRewardedVideoAdNetwork = adInfo.getAdNetwork() != null ? adInfo.getAdNetwork() : "";
            Logger.debug("[RewardedVideoListener] onAdAvailable - revenue: " + revenue + ", lastRevenue: " + adsManagerJNI.lastRewardedVideoRevenue);
            if (crashlytics != null) {
                crashlytics.log(String.format("RV onAdAvailable - revenue: %.6f, lastRevenue: %s",
                    revenue, adsManagerJNI.lastRewardedVideoRevenue));
            }
        } else {
            Logger.info("AdInfo is null in onAdAvailable for rewarded video");
            if (crashlytics != null) {
                crashlytics.log("RV onAdAvailable - AdInfo is null");
            }
            adsManagerJNI.currentRewardedVideoRevenue = 0.0;
            // Returning skips AdCacheSuccess, which needs a non-null adInfo.
            return;
        }
        // Cache success carries the last rewarded video revenue string stored by
        // ImpressionListener, not the revenue just read.
        adsAnalytics.AdCacheSuccess(adInfo, adsManagerJNI.lastRewardedVideoRevenue);
    }

    @Override
    public void onAdUnavailable() {
        if (crashlytics != null) {
            crashlytics.log("RV onAdUnavailable");
        }
        // With no video available its revenue is zeroed, so ImpressionListener's
        // swapped-interstitial path sees no adjustment revenue.
        adsManagerJNI.currentRewardedVideoRevenue = 0.0;
    }

}
