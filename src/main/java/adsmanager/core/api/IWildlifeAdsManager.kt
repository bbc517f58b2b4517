/*
 * Declares the ads manager contract: setup, banner control, full-screen rewarded and interstitial
 * display with callbacks, per-placement view limits, event and config parameters, and queries over
 * ad units. Nearly every member is abstract, so behaviour lives in implementations. Only the
 * offline-bypass members have bodies: the status getter returns a fixed status and the listener
 * setter does nothing, so implementers may leave both out.
 */
package adsmanager.core.api

import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo

import android.app.Activity
import android.view.ViewGroup

import java.util.UUID

/**
 * Interface for the ads manager
 */
interface IWildlifeAdsManager {
    /**
     * Only context, applicationId, location, idExt, delegate and preloadAdmob lack defaults;
     * preloadAdmob comes last, so callers can pass it as a trailing lambda.
     */
    fun initialize(
        applicationId: String,
        location: String,
        idExt: String,
        context: Activity,
        delegate: IAdsDelegate?,
        enableLogs: Boolean = true,
        bannerRefreshRate: Long = 0L,
        initConfig: WildAdsConfig? = null,
        useTestAds: Boolean = false,
        preloadAdmob: () -> Unit
    )
    /**
     * adMobPostInit defaults to an empty lambda, so callers may omit it.
     */
    fun initializeMediation(       adMobPostInit: () -> Unit = {})

    fun updatePlayerId(playerUserId: String?)
    fun destroyBanner()
    /**
     * Each destroy, hide and size call has one overload with no argument and one that takes a
     * placementId.
     */
    fun destroyBanner(placementId: String)

    fun getDisplayedBannerSize(): BannerAdSize?
    fun getDisplayedBannerSize(placementId: String): BannerAdSize?

    fun hideBanner()
    fun hideBanner(placementId: String)
    /**
     * The optional callback receives an AdError; it is null unless the caller supplies one.
     */
    fun showBanner(position: BannerAutoPosition, bannerSize: ((AdError) -> Unit)? = null)
    fun showBanner(positions: BannerPositions, bannerSize: ((AdError) -> Unit)? = null)
    
    fun startCachingVideoAds()
    
    // Utility methods
    fun trackAppEvent(eventName: String, params: Map<String, String> = emptyMap())
    fun setExcludedEventParams(keys: Set<String>)
    fun clearExcludedEventParams()
    fun setCustomEventParams(params: Map<String, String>)
    fun clearCustomEventParams()
    fun setConfigParams(params: Map<String, String>)

    fun removeConfigParams(keys: Set<String>)
    fun removeCustomEventParams(keys: Set<String>)
    /**
     * Replaced by assigning a new metadata object.
     */
    var metadata : IWildAdsMetadata

    
    fun showDebugView()
    fun setUserConsent(hasConsent: Boolean)
    /**
     * opportunityId may be null, and timeoutSec defaults to 0. All callbacks are nullable, and the
     * displayed and preload-timeout callbacks also get an AdError that may be null.
     */
    fun showRewardedAd(placementId: String, opportunityId: UUID?, onRewardEarnedCallback: ((AdOpportunityData) -> Unit)?, onAdClosedCallback: ((AdOpportunityData) -> Unit)?, onAdDisplayedCallback: ((AdOpportunityData, AdError?) -> Unit)?, additionalParams: Map<String, String> = emptyMap(), timeoutSec: Long = 0L, onPreloadTimeoutCallback: ((AdOpportunityData, AdError?) -> Unit)? = null)

    fun logCustomImpression(impression: CustomAdImpression)
    /**
     * Mirrors showRewardedAd without the reward callback.
     */
    fun showInterstitialAd(placementId: String, opportunityId: UUID?, onAdClosedEvent: ((AdOpportunityData) -> Unit)?, onAdDisplayedEvent: ((AdOpportunityData, AdError?) -> Unit)?, additionalParams: Map<String, String> = emptyMap(), timeoutSec: Long = 0L, onPreloadTimeoutCallback: ((AdOpportunityData, AdError?) -> Unit)? = null)
    /**
     * placementId may be null; the ad type is passed as well.
     */
    fun getRemainingViews(placementId: String?, adType: AdType): Int
    fun getMaxViews(placementId: String?, adType: AdType): Int
    fun isMaxImpressionsPerDayEnabled(placementId: String?, adType: AdType): Boolean

    fun isShowingFullScreenAd(): Boolean
    /**
     * minRevenue defaults to null.
     */
    fun hasHighValueAdCached(minRevenue: Double? = null): Boolean

    fun checkInterstitialAdFill(placementId: String?): Boolean
    fun evaluateShowRewardedButtonOpportunity(placementId: String?): Boolean
    fun checkRewardedAdFill(placementId: String?): Boolean

    /**
     * Returns the current offline-bypass status.
     */
    fun getOfflineBypassStatus(): OfflineBypassStatus = OfflineBypassStatus(
        false,
        false,
        true,
        true,
        true,
        "query"
    )

    /**
     * Sets the offline-bypass listener.
     */
    fun setOfflineBypassListener(listener: IOfflineBypassListener?) {}

    /**
     * Reports rewarded-button analytics for the given placement.
     */
    fun reportRewardedButtonAnalytics(placementId: String?)

    fun setCreativeIds(ids: List<String>)

    fun getSecondsToResetImpressionCount(placementId: String?): Int
    /**
     * The returned String has the same type as the opportunityId that logOpportunityFailed takes.
     */
    fun createAdOpportunity(adType: AdType, placementId: String?, customParams: Map<String, String>? = null): String
    fun logOpportunityFailed(opportunityId: String?, adType: AdType, placementId: String?, errorReason: String?)
    
    /**
     * These overloads take a logKey with either a HostedBannerFrame or an existing ViewGroup.
     */
    fun showBanner(logKey: String, adSize: HostedBannerFrame, onAdDisplayedCallback: ((AdError) -> Unit)? = null)
    fun showBanner(logKey: String, currentView: ViewGroup, onAdDisplayedCallback: ((AdError) -> Unit)? = null)
    
    // Ad unit IDs and load state
    fun getPrioritizedInterstitialAds(): List<WildAdInfo>
    /**
     * The prioritized lists hold WildAdInfo, while the id getters return plain strings that the
     * load checks below accept.
     */
    fun getPrioritizedRewardedAds(): List<WildAdInfo>
    fun getInterstitialAdUnitIds(): List<String>
    fun getRewardedAdUnitIds(): List<String>
    fun isInterstitialAdUnitLoaded(adUnitId: String): Boolean
    fun isRewardedAdUnitLoaded(adUnitId: String): Boolean
}
