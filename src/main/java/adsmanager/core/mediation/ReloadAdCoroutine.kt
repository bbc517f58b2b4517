package adsmanager.core.mediation

import adsmanager.core.internal.LoadBehavior

/**
 * Loads [ad] through the controller with [LoadBehavior.FAN_OUT].
 * Returns null without loading when the ad can't load or is already ready.
 */
internal suspend fun WildFullScreenAdCacheController.reloadAdCoroutine(
    ad: IWildFullScreenAd,
): WildAdsResult<Unit>? {
    // Null means no load was attempted, which differs from a result returned by an attempted load.
    if (!ad.canLoad || ad.isReady) return null
    return loadAdWithAnalytics(
        ad = ad,
        behavior = LoadBehavior.FAN_OUT,
    )
}
