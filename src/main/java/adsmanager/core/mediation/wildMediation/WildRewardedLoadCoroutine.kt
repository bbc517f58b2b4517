package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import kotlinx.coroutines.delay

/**
 * Suspend implementation for wild mediation rewarded load flow.
 *
 * The rewarded load behaviour depends only on [WildRewardedAd.config] and the ad instance itself.
 */
internal suspend fun WildRewardedAd.loadRewardedWithFallback()
{
    // The wait runs first, so forced failures and successes are both reported after it.
    if (config.shouldDelayLoadWithFallback())
        delay(config.loadDelayMsWithFallback())

    if (config.shouldFailLoadWithFallback())
    {
        // Clearing on failure keeps isLoaded and adInfo from describing an older ad.
        clearAd()
        adInfo = null
        listener.onAdLoadFailed(
            AdError.FailedToLoad("Should fail to load")
        )
        return
    }

    val wildAdInfo = config.wildAdInfo
    // State is assigned before onAdLoaded, so the listener sees consistent fields.
    isLoaded = true
    adId = generateMockAdId()
    adInfo = wildAdInfo

    listener.onAdLoaded(wildAdInfo = wildAdInfo)
}
