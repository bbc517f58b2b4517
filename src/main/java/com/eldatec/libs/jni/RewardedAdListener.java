/*
 * Translates AppLovin MAX rewarded-ad and revenue callbacks for one ad unit into calls on
 * AdsManagerWrapper, tagging each call with the stored pid. Display-related events read the
 * wrapper's lastRewardedPlacement at the moment they fire, so they report whatever placement the
 * wrapper last set. Errors are turned into text by MaxErrorDescriber, and missing strings become
 * empty.
 */
package com.eldatec.libs.jni;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

class RewardedAdListener implements MaxRewardedAdListener, MaxAdRevenueListener {

    private final String pid;
    private final AdsManagerWrapper wrapper;

    RewardedAdListener(final String pid, final AdsManagerWrapper wrapper) {
        this.pid = pid;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Revenue per impression scaled by 1000 into a CPM figure: 0.002 becomes 2.0.
        double cpm = maxAd.getRevenue() * 1000.0;
        // Null fields are replaced by empty strings before being passed on.
        String adapterFormat = nullSafe(maxAd.getNetworkName());
        String network = nullSafe(maxAd.getNetworkPlacement());
        String creativeId = nullSafe(maxAd.getCreativeId());
        wrapper.onAdUnitLoaded(pid, cpm, adapterFormat, network, creativeId, "AppLovin Max", maxAd.getRequestLatencyMillis(), wrapper.getAdTtlMillis(maxAd));
    }

    @Override
    public void onAdLoadFailed(final String maxAdUnitId, final MaxError maxError) {
        wrapper.onAdUnitFailedToLoad(pid, formatError(maxError));
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        wrapper.onAdUnitDisplayed(pid, wrapper.lastRewardedPlacement);
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        double revenue = maxAd.getRevenue();
        // Negative revenue is dropped without reporting an impression.
        if (revenue < 0) {
            return;
        }
        String network = nullSafe(maxAd.getNetworkName());

        // Sends both the CPM (revenue times 1000) and the raw revenue.
        wrapper.onAdUnitImpression(pid, revenue * 1000.0, revenue, network, wrapper.lastRewardedPlacement, "AppLovin Max", wrapper.getAdTtlMillis(maxAd));
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        // The error code is also sent with a prefix, e.g. code 5 becomes "max_5".
        wrapper.onAdUnitFailedToShow(pid, formatError(maxError), "max_" + maxError.getCode(), wrapper.lastRewardedPlacement);
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        wrapper.onAdUnitDismissed(pid, wrapper.lastRewardedPlacement);
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        wrapper.onAdUnitClicked(pid, wrapper.lastRewardedPlacement);
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
        wrapper.onAdUnitRewarded(pid, wrapper.lastRewardedPlacement);
    }

    private static String formatError(MaxError error) {
        return MaxErrorDescriber.describe(error);
    }

    private static String nullSafe(String value) {
        return (null != value) ? value : "";
    }
}
