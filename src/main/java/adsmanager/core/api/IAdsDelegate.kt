package adsmanager.core.api

import adsmanager.core.mediation.WildAdInfo

/**
 * Receives ad lifecycle callbacks. Implement to track impressions, clicks, and errors.
 */
interface IAdsDelegate {

    /**
     * Called when an ad is successfully cached and ready to display.
     * @param adInfo Mediation details of the cached ad.
     */
    fun adCached(adInfo: WildAdInfo)

    /** A cached ad's revenue reached the configured high-value threshold. */
    fun highValueAdCached(adInfo: WildAdInfo) {}

    /**
     * Called when an ad is closed.
     */
    fun adClosed(opportunityData: AdOpportunityData)

    /**
     * Called when the user clicks and taps through an ad.
     */
    fun adClicked(opportunityData: AdOpportunityData)

    /**
     * Called when an ad or banner impression is tracked.
     * @param adInfo      Mediation details of the displayed ad.
     * @param placementId The placement that generated this impression.
     */
    fun adImpression(adInfo: WildAdInfo, placementId: String)

    /**
     * Called when the user earns a rewarded ad reward.
     */
    fun adRewarded(opportunityData: AdOpportunityData)

    /**
     * Called when an ad is displayed.
     */
    fun adDisplayed(opportunityData: AdOpportunityData)

    /**
     * Called when showing an ad fails.
     */
    fun adDisplayFailed(error: AdError, opportunityData: AdOpportunityData)

    /**
     * Called when a banner ad fails to load.
     * @param error       The load error.
     * @param placementId The placement of the failed banner.
     */
    fun bannerAdFailedToLoad(error: AdError, placementId: String)

    /**
     * Called when a banner ad is shown.
     * @param adInfo      Mediation details of the displayed ad.
     * @param placementId The placement of the shown banner.
     * @param size        Current banner size.
     */
    fun bannerAdShown(adInfo: WildAdInfo, placementId: String, size: BannerAdSize)

    /**
     * Called when the banner creative reports a size change.
     * @param adInfo      Mediation details of the displayed ad.
     * @param placementId The placement of the resized banner.
     * @param size        New banner size.
     */
    fun bannerAdResized(adInfo: WildAdInfo, placementId: String, size: BannerAdSize)

    /**
     * Called when a banner ad finishes loading.
     * @param adInfo      Mediation details of the loaded ad.
     * @param placementId The placement of the loaded banner.
     * @param size        Size of the loaded banner.
     */
    fun bannerAdLoaded(adInfo: WildAdInfo, placementId: String, size: BannerAdSize)

    /**
     * Called immediately before an ad show action is executed.
     * Return a [DenialReason] to block the display, or null to allow it to proceed.
     */
    suspend fun evaluateDisplayAttempt(adType: AdType, adUnitId: String): DenialReason?
}
