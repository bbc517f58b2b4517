package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import kotlinx.coroutines.delay

/**
 * Suspend implementation for wild mediation interstitial load flow.
 *
 * - optionally waits for the configured load delay
 * - simulates loading success/failure based on the ad's config
 * - then notifies [WildInterstitialAd.listener] callbacks
 */
internal suspend fun WildInterstitialAd.loadInterstitialWithFallback()
{
    // The delay comes before the failure check, so a forced failure is reported only after the
    // configured wait.
    if (config.shouldDelayLoadWithFallback())
        delay(config.loadDelayMsWithFallback())

    if (config.shouldFailLoadWithFallback())
    {
        // A failed load drops any earlier ad and its info, so a previous success is not left
        // behind.
        clearAd()
        adInfo = null
        listener.onAdLoadFailed(
            AdError.FailedToLoad("Should fail to load")
        )
        return
    }

    val wildAdInfo = config.wildAdInfo
    // State is set before the callback, so a listener reading it sees the new ad.
    isLoaded = true
    adId = generateMockAdId()
    adInfo = wildAdInfo

    listener.onAdLoaded(
        wildAdInfo = wildAdInfo
    )
}
