/*
 * Receives AppLovin MAX events for one interstitial ad unit and forwards each to the wrapper under
 * the unit id given at construction. It converts revenue to a per-thousand value and replaces null
 * network details with empty strings. Display, click, hide, display-failure and revenue events use
 * the wrapper's lastInterstitialPlacement as it stands when the event arrives.
 */
package com.eldatec.libs.jni;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

class InterstitialAdListener implements MaxAdListener, MaxAdRevenueListener {
    private final String pid;
    private final AdsManagerWrapper wrapper;

    InterstitialAdListener(String pid, AdsManagerWrapper wrapper) {
        this.pid = pid;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Revenue is per impression; multiplying by 1000 gives a CPM, so 0.002 becomes 2.0.
        double cpmRevenue = ad.getRevenue() * 1000.0;
        wrapper.onAdUnitLoaded(pid, cpmRevenue,
                nullSafe(ad.getNetworkName()),
                nullSafe(ad.getNetworkPlacement()),
                nullSafe(ad.getCreativeId()),
                "AppLovin Max",
                ad.getRequestLatencyMillis(),
                wrapper.getAdTtlMillis(ad));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The adUnitId argument is not used; the stored pid identifies the unit.
        wrapper.onAdUnitFailedToLoad(pid, describe(error));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        wrapper.onAdUnitDisplayed(pid, wrapper.lastInterstitialPlacement);
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double dollars = ad.getRevenue();
        // Negative revenue is dropped, so no impression is reported for it.
        if (dollars < 0) return;
        wrapper.onAdUnitImpression(pid, 1000.0 * dollars, dollars,
                nullSafe(ad.getNetworkName()),
                wrapper.lastInterstitialPlacement,
                "AppLovin Max",
                wrapper.getAdTtlMillis(ad));
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // The error code gets a max_ prefix, so code 5 becomes max_5.
        wrapper.onAdUnitFailedToShow(pid, describe(error),
                "max_" + error.getCode(), wrapper.lastInterstitialPlacement);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        wrapper.onAdUnitDismissed(pid, wrapper.lastInterstitialPlacement);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        wrapper.onAdUnitClicked(pid, wrapper.lastInterstitialPlacement);
    }

    private static String describe(MaxError error) {
        return MaxErrorDescriber.describe(error);
    }

    private static String nullSafe(String s) {
        return s != null ? s : "";
    }
}
