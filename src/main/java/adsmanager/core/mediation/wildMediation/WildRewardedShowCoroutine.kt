/*
 * Shows a loaded rewarded ad after an optional configured delay, reporting every failure path
 * through listener.onAdDisplayFailed and returning.
 */
package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import android.app.Activity
import kotlinx.coroutines.delay

/**
 * Suspend implementation for wild mediation rewarded show flow.
 */
internal suspend fun WildRewardedAd.showRewardedWithFallback(
    placementId: String,
    activity: Activity
)
{
    if (config.shouldDelayShowWithFallback())
        delay(config.showDelayMsWithFallback())

    // Load state is read only after the delay; when adInfo is null, the config's info is reported
    // instead.
    if (!isLoaded)
    {
        listener.onAdDisplayFailed(
            AdError.AdNotReady(),
            wildAdInfo = adInfo ?: config.wildAdInfo
        )
        return
    }

    if (config.shouldFailShowWithFallback())
    {
        listener.onAdDisplayFailed(
            AdError.AdPresentationFailed("Should fail to show ad"),
            wildAdInfo = adInfo!!
        )
        return
    }

    try
    {
        // The config's playable flag goes to the popup; an Exception thrown there becomes a
        // presentation failure.
        showPopupDialog(placementId, activity, config.isPlayableWithFallback())
    }
    catch (e: Exception)
    {
        listener.onAdDisplayFailed(
            AdError.AdPresentationFailed(e.message ?: "Unexpected presentation failed"),
            wildAdInfo = adInfo!!
        )
    }
}
