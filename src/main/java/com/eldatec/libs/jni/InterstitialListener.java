/*
 * Handles IronSource LevelPlay interstitial callbacks. Each is logged to Crashlytics when a
 * wrapper is given and reported to analytics under the placement last set through
 * setLastInterstitialPlacement. onAdReady records the ready ad's revenue and network on
 * AdsManagerWrapper, while opening, show failure and load failure reset that revenue to zero.
 * Closing notifies the wrapper, pays a rewarded-video reward when the interstitial stood in for
 * one, and caches the next interstitial. Every callback reads the placement and swap fields, so
 * callers set them before showing.
 */
package com.eldatec.libs.jni;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.eldatec.libs.jni.ads.AdsAnalytics;
import com.eldatec.libs.jni.logger.Logger;

public class InterstitialListener implements LevelPlayInterstitialListener {
    private AdsManagerWrapper adsManager;
    private AdsAnalytics adsAnalytics;
    /**
     * Keeps its last value across shows, since no callback clears it.
     */
    private String lastInterstitialPlacement;
    /**
     * Non-null and non-empty only while an interstitial stands in for a rewarded video. onAdClosed
     * consumes it.
     */
    private String swappedFromRVLocation;
    private FirebaseCrashlyticsWrapper crashlytics;

    public InterstitialListener(AdsManagerWrapper adsManager, AdsAnalytics adsAnalytics, FirebaseCrashlyticsWrapper crashlytics) {
        this.adsManager = adsManager;
        this.adsAnalytics = adsAnalytics;
        this.crashlytics = crashlytics;
    }

    public void setLastInterstitialPlacement(String lastInterstitialPlacement) {
        this.lastInterstitialPlacement = lastInterstitialPlacement;
    }

    public void setSwappedFromRVLocation(String swappedFromRVLocation) {
        this.swappedFromRVLocation = swappedFromRVLocation;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        Logger.info("Interstitial clicked");
        // crashlytics may be null, and every callback checks it before logging.
        if (crashlytics != null) {
            crashlytics.log("Interstitial onAdClicked - placement: " + lastInterstitialPlacement);
        }
        if (adInfo != null)
            adsAnalytics.AdViewClick("interstitial", adInfo, lastInterstitialPlacement);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        Logger.info("Interstitial closed");
        if (crashlytics != null) {
            crashlytics.log("Interstitial onAdClosed - placement: " + lastInterstitialPlacement);
        }
        // A null adInfo skips only the analytics; the close handling below still runs.
        if (adInfo != null)
            adsAnalytics.AdViewClose("interstitial", adInfo, lastInterstitialPlacement);

        // Give the RV reward if this interstitial was shown in place of a rewarded video
        if (swappedFromRVLocation != null && !swappedFromRVLocation.isEmpty()) {
            Logger.info("Interstitial was swapped from RV - giving reward for: " + swappedFromRVLocation);
            if (crashlytics != null) {
                crashlytics.log("Interstitial swapped from RV - giving reward for: " + swappedFromRVLocation);
            }
            // The reward is sent before notifyInterstitialClosed, so the wrapper hears of the
            // award first.
            adsManager.notifyVideoAwarded(swappedFromRVLocation);
            // Clearing it means a later ordinary interstitial close grants no reward.
            swappedFromRVLocation = null; // Clear after use
        }

        adsManager.notifyInterstitialClosed(lastInterstitialPlacement);
        // The next interstitial is requested on every close, after the wrapper has been told of
        // this one.
        adsManager.cacheInterstitial();
    }
    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        Logger.info("Interstitial failed to show at " + lastInterstitialPlacement);
        if (crashlytics != null) {
            crashlytics.log(String.format("Interstitial onAdShowFailed - placement: %s, error: %d, message: %s", lastInterstitialPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }
        // Unlike a load failure, a show failure passes the error code as a string alongside the
        // message.
        adsAnalytics.AdDisplayFailed("interstitial", String.valueOf(ironSourceError.getErrorCode()), ironSourceError.getErrorMessage(), lastInterstitialPlacement);
        adsManager.notifyInterstitialFailed(lastInterstitialPlacement);
        // ImpressionListener reads currentInterstitialRevenue for swapped rewarded-video
        // impressions. A zero here sends those through plain AdViewStart until onAdReady stores a
        // new value.
        adsManager.currentInterstitialRevenue = 0.0;
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        Logger.info("Interstitial opened");
        if (crashlytics != null) {
            crashlytics.log("Interstitial onAdOpened - placement: " + lastInterstitialPlacement);
        }
        // Clearing on open means the value only ever describes an interstitial that is ready and
        // not yet shown.
        adsManager.currentInterstitialRevenue = 0.0;
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {
        if (crashlytics != null) {
            crashlytics.log("Interstitial onAdShowSucceeded - placement: " + lastInterstitialPlacement);
        }
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        Logger.info("Interstitial load failed");
        if (crashlytics != null) {
            crashlytics.log(String.format("Interstitial onAdLoadFailed - error: %d, message: %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }
        adsAnalytics.AdCacheFail("interstitial", ironSourceError, lastInterstitialPlacement);
        adsManager.currentInterstitialRevenue = 0.0;
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        Logger.info("Interstitial cache success");

        // Capture revenue and ad network value
        if (adInfo != null) {
            Double revenueDouble = adInfo.getRevenue();
            // A null revenue counts as 0.0, which avoids unboxing null.
            double revenue = revenueDouble != null ? revenueDouble : 0.0;
            adsManager.currentInterstitialRevenue = revenue;
            // A null ad network is stored as an empty string.
            adsManager.currentInterstitialAdNetwork = adInfo.getAdNetwork() != null ? adInfo.getAdNetwork() : "";
            Logger.debug("[InterstitialListener] onAdReady - revenue: " + revenue + ", lastRevenue: " + adsManager.lastInterstitialRevenue);
            if (crashlytics != null) {
                // %.6f prints six decimals, e.g. 0.0025 as 0.002500.
                crashlytics.log(String.format("Interstitial onAdReady - revenue: %.6f, lastRevenue: %s",
                    revenue, adsManager.lastInterstitialRevenue));
            }
        } else {
            Logger.info("AdInfo is null in onAdReady for interstitial");
            if (crashlytics != null) {
                crashlytics.log("Interstitial onAdReady - AdInfo is null");
            }
            adsManager.currentInterstitialRevenue = 0.0;
            // Returning skips AdCacheSuccess, which needs a non-null adInfo.
            return;
        }
        // Cache success carries the stored last interstitial revenue string, which
        // ImpressionListener overwrites at each impression when eCPM tracking is on, not the
        // revenue just read.
        adsAnalytics.AdCacheSuccess(adInfo, adsManager.lastInterstitialRevenue);
    }
}
