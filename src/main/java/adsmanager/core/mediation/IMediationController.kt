/*
 * Declares what the manager needs from the mediation layer: setup and reconfiguration, full screen
 * readiness and shows, the main banner and hosted banners, and read-only state for the debug
 * panels. initialize suspends, so it must run inside a coroutine before the other calls have
 * anything to work on. Full screen shows report only through callbacks. showBanner and
 * showHostedBanner return a nullable AdError.
 */
package adsmanager.core.mediation

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerAdSize
import adsmanager.core.api.BannerPositions
import adsmanager.core.api.IAdsDelegate
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.debug.BannerAdjustedDebugSnapshot
import adsmanager.core.internal.LoadTimelineRecorder
import android.view.ViewGroup

/**
 * What the manager asks of the mediation layer: caching, full screen shows, banners and the state
 * read back for the API and the debug panels. [MediationController] is the implementation.
 */
interface IMediationController {

    /**
     * The delegate may be null, so implementations must start without one.
     */
    suspend fun initialize(adsConfig: WildAdsConfig, adsDelegate: IAdsDelegate?)

    fun onConfigurationChanged(newConfig: WildAdsConfig)

    fun onConsentChanged()

    fun setMetadata(metadata: IWildAdsMetadata)

    fun setOnFullScreenAdCached(listener: () -> Unit)

    fun startCachingVideoAds()

    fun trackAppEvent(eventName: String, params: Map<String, String>)

    val mediationId: MediationId

    val interstitialAdUnitIds: List<String>

    val rewardedAdUnitIds: List<String>

    val prioritizedInterstitialAds: List<WildAdInfo>

    val prioritizedRewardedAds: List<WildAdInfo>

    fun getSpecificAdInfo(adUnitId: String, adType: AdType): WildAdInfo?

    fun hasCachedAdWorth(minRevenue: Double): Boolean

    fun isInterstitialAdReady(): Boolean

    /**
     * Same question as the overload above, narrowed to one placement id.
     */
    fun isInterstitialAdReady(placementId: String): Boolean

    fun isInterstitialAdUnitLoaded(adUnitId: String): Boolean

    fun isRewardedAdCached(): Boolean

    fun isRewardedAdReady(placementId: String): Boolean

    fun isRewardedAdUnitLoaded(adUnitId: String): Boolean

    fun isShowingFullScreenAd(): Boolean

    fun loadInterstitialAdUnit(adUnitId: String)

    fun loadRewardedAdUnit(adUnitId: String)

    /**
     * Nothing is returned; onAdShown and onAdClosed are optional, while onAdDisplayed is always
     * required and gets a nullable AdError together with the opportunity that was asked for.
     */
    fun showFullScreenAd(
        adOpportunity: AdOpportunityParams,
        onAdShown: ((AdOpportunityData) -> Unit)?,
        onAdClosed: ((AdOpportunityData) -> Unit)?,
        onAdDisplayed: (AdError?, AdOpportunityParams) -> Unit,
    )

    fun showBanner(positions: BannerPositions): AdError?

    fun reevaluateBanner()

    fun hideBanner()

    fun destroyBanner()

    val displayedBannerSize: BannerAdSize?

    fun showHostedBanner(
        placementId: String,
        container: ViewGroup,
        onResult: ((AdError?) -> Unit)?,
    ): AdError?

    fun refuseHostedBanners(error: AdError)

    /**
     * Keyed by the same placement id used by showHostedBanner; the result is nullable.
     */
    fun getDisplayedHostedBannerSize(placementId: String): BannerAdSize?

    fun hideHostedBanner(placementId: String)

    fun destroyHostedBanner(placementId: String)

    /**
     * The answer is a nullable Boolean, so callers must handle null as a third case beside open
     * and closed.
     */
    fun isStoreReviewGuardOpen(): Boolean?

    fun rearmStoreReviewGuard()

    fun getLoadBehavior(): String

    fun getLoadTimeline(): List<LoadTimelineRecorder.Entry>

    fun getLoadStateSnapshots(): List<AdUnitLoadStateSnapshot>

    fun getCacheLimitDebugSnapshots(): List<CacheLimitDebugSnapshot>

    fun getBannerAdjustedDebugSnapshot(): BannerAdjustedDebugSnapshot?

    fun simulateCreativeCloseOnNextRewarded(afterMs: Long): Boolean

    fun simulateExpiredReload(adUnitId: String, adType: AdType, fails: Boolean): Boolean

    fun launchCreativeCheckDashboard(): Boolean
}
