package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import android.app.Activity
import kotlinx.coroutines.delay

/**
 * Suspend implementation for wild mediation interstitial show flow.
 *
 * - optionally waits for the configured show delay
 * - reports a display failure if the ad is not loaded or the config forces one
 * - otherwise shows the popup dialog, reporting any exception as a display failure
 */
internal suspend fun WildInterstitialAd.showInterstitialWithFallback(
    placementId: String,
    activity: Activity
)
{
    // The delay also applies when the ad is not loaded, so that failure is delayed too.
    if (config.shouldDelayShowWithFallback())
        delay(config.showDelayMsWithFallback())

    // This check runs before the forced-failure check, so AdNotReady takes precedence.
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

    // Only Exception subclasses become display failures; an Error still propagates to the caller.
    try
    {
        showPopupDialog(placementId, activity)
    }
    catch (t: Exception)
    {
        listener.onAdDisplayFailed(
            AdError.AdPresentationFailed(t.message ?: "Unexpected presentation failed"),
            wildAdInfo = adInfo!!
        )
    }
}
