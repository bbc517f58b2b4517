package adsmanager.core

import adsmanager.core.internal.AdReward

import android.app.Activity

/**
 * Failures of showRewardedAd and showInterstitialAd are reported as an AdError passed to
 * completion rather than thrown, and callers can match on errorCode(). onAdClosed for a rewarded
 * ad receives an AdReward, while the interstitial version gets no arguments.
 */
interface IWildlifeAdsManager {
    /**
     * Initialization SDK
     * @param projectId Project id
     * @param environment Environment name
     * @param playerId Unique user id
     * @param activity Activity used by the SDK
     * @param delegate Implementation of IAdsDelegate interface for a verifying possibility of display ad
     * @param completion Called when initialization finishes
     */

    fun initialize(
        projectId: String,
        environment: String,
        playerId: String,
        activity: Activity,
        delegate: IAdsDelegate,
        completion: () -> Unit
    )

    /**
     * Change playerID
     */
    fun updatePlayerId(playerUserId: String)

    /**
     * Show rewarded ad
     * @param reward Configuration and identificators for AdReward
     * @param placementId Name for placement
     * @param onAdClosed A function that notifies about closing ad
     * @param completion: A function that notice about error
     */
    fun showRewardedAd(
        reward: AdReward,
        placementId: String,
        onAdClosed: (AdReward) -> Unit,
        completion: (AdError) -> Unit
    )


    /**
     * Indicates whether the opportunity to present the rewarded ad button is available.
     * - Parameter placementId: Placement identifier
     * - Returns: `true` if the rewarded button may be shown, `false` otherwise
     */
    fun evaluateShowRewardedButtonOpportunity(placementId: String): Boolean

    /**
     * Show banner ad
     * @param position Banner position
     */
    fun showBanner(position: BannerAutoPosition)

    /**
     * Show interstitial view
     * @param placementId Name for placement
     * @param onAdClosed A function that notifies about closing ad
     * @param completion: A function that notice about error
     */
    fun showInterstitialAd(
        placementId: String,
        onAdClosed: () -> Unit,
        completion: (AdError) -> Unit
    )

    /**
     * @return Int  remaining views
     */
    fun getRemainingViews(placementId: String, adType: AdType): Int

    /**
     * @return Int Maximum views
     */
    fun getMaxViews(placementId: String, adType: AdType): Int

    /**
     * @return Int  Seconds to reset impressions
     */
    fun getSecondsToResetImpressionCount(placementId: String): Int

    /**
     * @return Boolean Restriction enable state flag
     */
    fun isMaxImpressionsPerDayEnabled(placementId: String, adType: AdType): Boolean

    /**
     * Show special view for verifying settings
     */
    fun showDebugView()
}
