/*
 * Every member is forwarded to the wrapped controller, and initialize is the only one that adds
 * behaviour: it runs the debug hook first and only then initializes the wrapped controller.
 * Properties are getters, so each read goes to the wrapped controller. Callbacks, listeners and
 * return values pass through as they are, so callers see the same results and errors as they would
 * from the wrapped controller, apart from a forced error at initialization.
 */
package adsmanager.core.debug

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
import adsmanager.core.internal.LoadTimelineRecorder
import adsmanager.core.mediation.AdUnitLoadStateSnapshot
import adsmanager.core.mediation.CacheLimitDebugSnapshot
import adsmanager.core.mediation.IMediationController
import adsmanager.core.mediation.WildAdInfo

import android.view.ViewGroup

// Wraps a mediation controller so the debug hooks can force a mediation initialization error.
internal class DebugMediationController(
    private val delegate: IMediationController
) : IMediationController {
    /**
     * The hook runs before delegation, so if it throws, the wrapped controller's initialize is
     * never called and the error reaches the caller just as a real initialization failure would.
     */
    @Throws(AdError.FailedToInitializeMediation::class, AdError.MediationNotAvailable::class)
    override suspend fun initialize(config: WildAdsConfig, delegate: IAdsDelegate?) {
        SdkDebugHooks.maybeThrowForcedMediationError()
        // The parameter named delegate (the nullable ads delegate) shadows the wrapped-controller
        // property, so `this.` is needed to reach the controller; the ads delegate is passed on
        // unchanged.
        this.delegate.initialize(config, delegate)
    }

    /**
     * A custom getter reads the wrapped controller on every access instead of copying the value at
     * construction, so later changes in the wrapped controller show through.
     */
    override val mediationId: MediationId get() = delegate.mediationId
    override val interstitialAdUnitIds: List<String> get() = delegate.interstitialAdUnitIds
    override val rewardedAdUnitIds: List<String> get() = delegate.rewardedAdUnitIds
    override fun startCachingVideoAds() = delegate.startCachingVideoAds()
    override fun isInterstitialAdReady(placementId: String): Boolean = delegate.isInterstitialAdReady(placementId)
    override fun isInterstitialAdUnitLoaded(adUnitId: String): Boolean = delegate.isInterstitialAdUnitLoaded(adUnitId)
    @Throws(AdError.IncompatibleConfig::class, AdError.MediationNotInitialized::class)
    override fun loadInterstitialAdUnit(adUnitId: String) = delegate.loadInterstitialAdUnit(adUnitId)
    override fun isRewardedAdReady(placementId: String): Boolean = delegate.isRewardedAdReady(placementId)
    override fun isRewardedAdCached(): Boolean = delegate.isRewardedAdCached()
    override fun isRewardedAdUnitLoaded(adUnitId: String): Boolean = delegate.isRewardedAdUnitLoaded(adUnitId)
    override fun isShowingFullScreenAd(): Boolean = delegate.isShowingFullScreenAd()
    @Throws(AdError.IncompatibleConfig::class, AdError.MediationNotInitialized::class)
    override fun loadRewardedAdUnit(adUnitId: String) = delegate.loadRewardedAdUnit(adUnitId)
    override fun onConsentChanged() = delegate.onConsentChanged()
    override fun onConfigurationChanged(newConfig: WildAdsConfig) = delegate.onConfigurationChanged(newConfig)
    /**
     * The revenue, dismiss and display callbacks are handed over unwrapped, so they fire exactly
     * when and as often as the wrapped controller invokes them.
     */
    override fun showFullScreenAd(
        adOpportunity: AdOpportunityParams,
        revenueCallback: ((AdOpportunityData) -> Unit)?,
        dismissCallback: ((AdOpportunityData) -> Unit)?,
        onAdDisplayed: (AdError?, AdOpportunityParams) -> Unit
    ) = delegate.showFullScreenAd(adOpportunity, revenueCallback, dismissCallback, onAdDisplayed)
    override fun showBanner(positions: BannerPositions): AdError? = delegate.showBanner(positions)
    override fun reevaluateBanner() = delegate.reevaluateBanner()
    override fun destroyBanner() = delegate.destroyBanner()
    override fun hideBanner() = delegate.hideBanner()
    /**
     * The wrapper keeps no reference to the listener; registration and any later replacement
     * happen in the wrapped controller.
     */
    override fun setOnFullScreenAdCached(listener: () -> Unit) = delegate.setOnFullScreenAdCached(listener)
    override fun setMetadata(metadata: IWildAdsMetadata) = delegate.setMetadata(metadata)
    override val prioritizedInterstitialAds: List<WildAdInfo> get() = delegate.prioritizedInterstitialAds
    override val prioritizedRewardedAds: List<WildAdInfo> get() = delegate.prioritizedRewardedAds
    override fun trackAppEvent(eventName: String, params: Map<String, String>) = delegate.trackAppEvent(eventName, params)
    override fun isStoreReviewGuardOpen(): Boolean? = delegate.isStoreReviewGuardOpen()
    override fun rearmStoreReviewGuard() = delegate.rearmStoreReviewGuard()
    override fun getLoadBehavior(): String = delegate.getLoadBehavior()
    override fun getLoadTimeline(): List<LoadTimelineRecorder.Entry> = delegate.getLoadTimeline()
    override val displayedBannerSize: BannerAdSize? get() = delegate.displayedBannerSize
    override fun getBannerAdjustedDebugSnapshot(): BannerAdjustedDebugSnapshot? = delegate.getBannerAdjustedDebugSnapshot()
    override fun getLoadStateSnapshots(): List<AdUnitLoadStateSnapshot> = delegate.getLoadStateSnapshots()
    override fun getCacheLimitDebugSnapshots(): List<CacheLimitDebugSnapshot> = delegate.getCacheLimitDebugSnapshots()
    override fun hasCachedAdWorth(minRevenue: Double): Boolean = delegate.hasCachedAdWorth(minRevenue)
    /**
     * This no-argument overload is forwarded separately from the placement-based one, so each maps
     * to the matching overload on the wrapped controller.
     */
    override fun isInterstitialAdReady(): Boolean = delegate.isInterstitialAdReady()
    /**
     * Forwarded debug simulations return whatever the wrapped controller reports, so a false
     * result comes from that controller, not from this wrapper.
     */
    override fun simulateCreativeCloseOnNextRewarded(afterMs: Long): Boolean =
        delegate.simulateCreativeCloseOnNextRewarded(afterMs)

    override fun launchCreativeCheckDashboard(): Boolean =
        delegate.launchCreativeCheckDashboard()

    override fun simulateExpiredReload(adUnitId: String, adType: AdType, fails: Boolean): Boolean =
        delegate.simulateExpiredReload(adUnitId, adType, fails)

    override fun getSpecificAdInfo(adUnitId: String, adType: AdType): WildAdInfo? =
        delegate.getSpecificAdInfo(adUnitId, adType)

    /**
     * Both the returned error and the onResult callback come from the wrapped controller; the
     * container view is passed through without being touched here.
     */
    override fun showHostedBanner(
        placementId: String,
        container: ViewGroup,
        onResult: ((AdError?) -> Unit)?
    ): AdError? = delegate.showHostedBanner(placementId, container, onResult)

    override fun refuseHostedBanners(error: AdError) = delegate.refuseHostedBanners(error)
    override fun getDisplayedHostedBannerSize(placementId: String): BannerAdSize? = delegate.getDisplayedHostedBannerSize(placementId)
    override fun hideHostedBanner(placementId: String) = delegate.hideHostedBanner(placementId)
    override fun destroyHostedBanner(placementId: String) = delegate.destroyHostedBanner(placementId)
}
