/*
 * Turns each IronSource impression into analytics and, when eCPM tracking is on, into the per-unit
 * last-revenue strings kept on AdsManagerWrapper. handleAdUnit runs first, so its analytics event
 * carries the revenue stored by the previous impression of that unit. trackRevenue then overwrites
 * that value and calls updateSegment. Two flags, set from outside through the setters, mark that
 * the next interstitial or rewarded video impression comes from a swapped ad. Each is cleared once
 * such an impression is reported with nonzero adjustment revenue.
 */
package com.eldatec.libs.jni;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.eldatec.libs.jni.ads.AdsAnalytics;
import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.utils.NullSafeUtils;

public class ImpressionListener implements ImpressionDataListener {

    /**
     * Revenue is multiplied by this to get whole micro-units, so 0.0025 becomes 2500.
     */
    private static final int MICROS = 1_000_000;

    private final AdsManagerWrapper adsManager;
    private final AdsAnalytics adsAnalytics;
    private final boolean shouldTrackEcpm;
    private final FirebaseCrashlyticsWrapper crashlytics;

    // Whether the next impression of each ad unit comes from an ad swapped by revenue
    private boolean showingInterstitialBecauseOfRevenue = false;
    private boolean showingVideoBecauseOfRevenue = false;

    public ImpressionListener(
            AdsManagerWrapper adsManager,
            AdsAnalytics adsAnalytics,
            boolean shouldTrackEcpm,
            FirebaseCrashlyticsWrapper crashlytics) {
        this.adsAnalytics = adsAnalytics;
        this.adsManager = adsManager;
        this.shouldTrackEcpm = shouldTrackEcpm;
        this.crashlytics = crashlytics;
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // A null impression is reported under the UNKNOWN unit and nothing else happens, not even
        // a revenue update.
        if (impressionData == null) {
            adsAnalytics.AdListenerNullableData("UNKNOWN", "onImpressionSuccess");
            return;
        }
        handleAdUnit(impressionData);
        if (shouldTrackEcpm)
            trackRevenue(impressionData);
    }

    private void handleAdUnit(ImpressionData impressionData) {
        // getOrDefault guards against a null ad unit. Any value other than the three names below
        // ends in the default case.
        final String adUnit = NullSafeUtils.getOrDefault(impressionData.getAdUnit());
        String segment;
        boolean roasAdjustFlag;
        double roasAdjustRevenue;

        // Picks the stored revenue string used as the segment. For the two full-screen units it
        // also picks the swap flag and the current revenue of the other unit: interstitial reads
        // currentRewardedVideoRevenue, and rewarded video reads currentInterstitialRevenue.
        switch (adUnit) {
            case "banner":
                segment = adsManager.lastBannerRevenue;
                roasAdjustFlag = false;
                roasAdjustRevenue = 0;
                break;
            case "interstitial":
                segment = adsManager.lastInterstitialRevenue;
                roasAdjustFlag = this.showingInterstitialBecauseOfRevenue;
                roasAdjustRevenue = adsManager.currentRewardedVideoRevenue;
                break;
            case "rewarded_video":
                segment = adsManager.lastRewardedVideoRevenue;
                roasAdjustFlag = this.showingVideoBecauseOfRevenue;
                roasAdjustRevenue = adsManager.currentInterstitialRevenue;
                break;
            default:
                Logger.debug("[ImpressionListener] Unknown ad unit: " + adUnit);
                return;
        }

        // The swapped path needs both the flag and a nonzero revenue. With zero revenue the flag
        // stays set and the impression goes through plain AdViewStart.
        if (roasAdjustFlag && roasAdjustRevenue != 0) {
            adsAnalytics.AdViewStartForSwappedRVsAndInterstitials(impressionData, segment, roasAdjustRevenue);
            // Each flag is one-shot: it is cleared after the first swapped impression of its unit
            // is reported. Banners never get here, because their flag is always false.
            if (adUnit.equals("rewarded_video")) {
                this.showingVideoBecauseOfRevenue = false;
            } else if (adUnit.equals("interstitial")) {
                this.showingInterstitialBecauseOfRevenue = false;
            }
        } else {
            adsAnalytics.AdViewStart(impressionData, segment);
        }
    }

    private void trackRevenue(ImpressionData impressionData) {
        Logger.debug("[ImpressionListener] shouldTrackEcpm: " + shouldTrackEcpm);

        String adUnit = NullSafeUtils.getOrDefault(impressionData.getAdUnit());

        // A null revenue becomes the getOrDefault fallback. The product is rounded to the nearest
        // micro and kept as a decimal string, e.g. 0.00125 gives "1250".
        String revenueMicros = String.valueOf((int) Math.round(NullSafeUtils.getOrDefault(impressionData.getRevenue()) * MICROS));

        switch (adUnit) {
            case "banner":
                Logger.debug("[ImpressionListener] last_banner_revenue: " + revenueMicros);
                adsManager.lastBannerRevenue = revenueMicros;
                break;
            case "interstitial":
                Logger.debug("[ImpressionListener] last_interstitial_revenue: " + revenueMicros);
                adsManager.lastInterstitialRevenue = revenueMicros;
                break;
            case "rewarded_video":
                Logger.debug("[ImpressionListener] last_rv_revenue: " + revenueMicros);
                adsManager.lastRewardedVideoRevenue = revenueMicros;
                break;
            default:
                Logger.debug("[ImpressionListener] Unknown ad unit for revenue: " + adUnit);
                return;
        }
        // Reached only for the three known units, since the default case returns first.
        adsManager.updateSegment(adUnit);
    }

    /**
     * Set flag for interstitial shown because of revenue
     */
    public void setShowingInterstitialBecauseOfRevenue() {
        // Stays set until handleAdUnit reports an interstitial impression with nonzero adjustment
        // revenue.
        this.showingInterstitialBecauseOfRevenue = true;
    }

    /**
     * Set flag for RV shown because of revenue
     */
    public void setShowingVideoBecauseOfRevenue() {
        // Stays set until handleAdUnit reports a rewarded video impression with nonzero adjustment
        // revenue.
        this.showingVideoBecauseOfRevenue = true;
    }
}
