/*
 * Forwards a banner's AppLovin MAX callbacks to AdsManagerWrapper, tagged with the pid given at
 * construction. Loads and load failures are reported both per ad unit and to the banner state,
 * while clicks and paid revenue carry the wrapper's current banner location, with null strings
 * turned into empty ones.
 */
package com.eldatec.libs.jni;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

class BannerAdListener implements MaxAdViewAdListener,
                                  MaxAdRevenueListener {
    private final String pid;
    private final AdsManagerWrapper wrapper;

    BannerAdListener(String pid, AdsManagerWrapper wrapper) {
        this.pid = pid;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Revenue is scaled to a per-thousand figure, e.g. 0.002 becomes 2.0.
        double revenuePerThousand = ad.getRevenue() * 1000.0;
        wrapper.onAdUnitLoaded(pid, revenuePerThousand,
                nullSafe(ad.getNetworkName()),
                nullSafe(ad.getNetworkPlacement()),
                nullSafe(ad.getCreativeId()),
                "AppLovin Max",
                ad.getRequestLatencyMillis());

        // Also notify the banner state
        wrapper.onBannerLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        wrapper.onAdUnitFailedToLoad(pid, formatError(error));
        wrapper.onBannerFailedToLoad();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // bannerLocation is read when the click arrives, so it reflects the wrapper's placement at
        // that moment.
        wrapper.onAdUnitClicked(pid, nullSafe(wrapper.bannerLocation));
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double revenue = ad.getRevenue();
        String placement = nullSafe(wrapper.bannerLocation);

        // Displayed is reported before the check, so a negative revenue still counts as a display
        // but sends no impression.
        wrapper.onAdUnitDisplayed(pid, placement);

        if (revenue < 0) {
            return;
        }

        // Passes both the per-thousand value and the raw revenue.
        wrapper.onAdUnitImpression(pid, revenue * 1000.0, revenue,
                nullSafe(ad.getNetworkName()), placement, "AppLovin Max");
    }

    private static String formatError(MaxError error) {
        return MaxErrorDescriber.describe(error);
    }

    private static String nullSafe(String value) {
        return value != null ? value : "";
    }

    // Unused callbacks
    @Override public void onAdCollapsed(MaxAd ad) {}
    @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
    @Override public void onAdDisplayed(MaxAd ad) {}
    @Override public void onAdExpanded(MaxAd ad) {}
    @Override public void onAdHidden(MaxAd ad) {}
}
