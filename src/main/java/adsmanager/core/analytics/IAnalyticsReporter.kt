/*
 * Declares the calls the SDK makes to report what happens, grouped by stage. The stages are global
 * event parameters, SDK and mediation start-up, cache loads, full screen opportunities and their
 * ads, the rewarded button, banner opportunities, and consent, config, offline bypass and Nefta
 * events. Setters give the reporter context for later events. Full screen calls share one
 * AdOpportunityParams per opportunity, whose analyticsParams and getAdsViewParams supply the
 * decision and view fields. Banner calls share one BannerViewOpportunity instead.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.CustomAdImpression
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.OfflineBypassStatus
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.NeftaOptimizationType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.CacheRequest
import adsmanager.core.mediation.CreativeBlock
import adsmanager.core.mediation.IWildMediationAdapter
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.aps.ApsBidOutcome
import java.util.UUID

/**
 * The SDK's analytics: each call builds one event and sends it through the platform wrapper.
 * [AnalyticsReporter] is the implementation.
 */
interface IAnalyticsReporter {

    /**
     * These are reporter-wide extra parameters, kept apart from the per-opportunity
     * AdOpportunityParams.customParams, which analyticsParams puts in last so they override its
     * own keys.
     */
    fun setCustomEventParams(params: Map<String, String>)

    fun removeCustomEventParams(keys: Set<String>)

    fun clearCustomEventParams()

    fun setExcludedEventParams(keys: Set<String>)

    fun clearExcludedEventParams()

    /**
     * It has the same signature as IConfigObserver.onConfigurationChanged, though this interface
     * does not extend IConfigObserver.
     */
    fun onConfigurationChanged(newConfig: WildAdsConfig)

    fun initializationStart(startMediation: Boolean)

    /**
     * Takes the start timestamp, not an elapsed time, so the caller keeps the value it read when
     * initialization began.
     */
    fun initializationSuccess(initializationStartTimestamp: Long)

    /**
     * failureReason may be null. A reason whose isSkip is true (disabled by config, total memory
     * below minimum) marks a session refused on purpose rather than a failure.
     */
    fun initializationFail(
        initializationStartTimestamp: Long,
        retryCount: Int,
        error: AdError,
        failureReason: SdkInitFailureReason?,
    )

    fun mediationInitializationStart(mediationId: String, sdkVersion: String)

    fun mediationInitializationSuccess(
        mediationId: String,
        sdkVersion: String,
        initializationStartTimestamp: Long,
        extraParams: Map<String, String> = emptyMap(),
    )

    fun mediationInitializationFail(mediationId: String, sdkVersion: String, initializationStartTimestamp: Long, error: AdError)

    /**
     * reason is one of the two NoFillReason values: not initialized or no cached ad.
     */
    fun noFill(mediation: MediationId, adType: AdType, placementId: String, reason: NoFillReason)

    /**
     * The cache calls each take a CacheRequest, so the start, success and fail of one load can
     * share one request object.
     */
    fun cacheStart(request: CacheRequest)

    fun cacheSuccess(request: CacheRequest, adInfo: WildAdInfo)

    fun cacheFail(request: CacheRequest, error: AdError)

    fun flushCacheResults()

    fun cacheMiss(mediation: MediationId, adType: AdType)

    fun cacheSkip(mediation: MediationId, adType: AdType, error: AdError, retryCount: Int, adUnitId: String?)

    fun adUnderlaySkipped(opportunityParams: AdOpportunityParams)

    fun viewOpportunity(opportunityParams: AdOpportunityParams)

    fun viewOpportunityDecision(opportunityParams: AdOpportunityParams)

    fun viewOpportunitySuccess(opportunityParams: AdOpportunityParams)

    fun viewOpportunityFail(error: AdError, opportunityParams: AdOpportunityParams)

    /**
     * cacheAttemptId and opportunity default to null, and adUnitId and adInfo are nullable, so a
     * block can be reported with only the mediation and ad type known.
     */
    fun creativeBlocked(
        block: CreativeBlock,
        mediation: MediationId,
        adType: AdType,
        adUnitId: String?,
        adInfo: WildAdInfo?,
        cacheAttemptId: String? = null,
        opportunity: AdOpportunityParams? = null,
    )

    /**
     * Takes ready-made AdsViewParams, such as AdOpportunityParams.getAdsViewParams builds. Built
     * with no ad, those carry an empty provider and unit, zero revenue and the placement's own ad
     * type.
     */
    fun viewAttempt(params: AdsViewParams)

    /**
     * adInfo defaults to null, so a failure can be reported with no ad attached.
     */
    fun viewFail(error: AdError, params: AdOpportunityParams, adInfo: WildAdInfo? = null)

    /**
     * The per-ad view calls take both the opportunity and the ad, since one opportunity can
     * display several ads in a chain (AdOpportunityParams.recordAdImpression appends each one).
     */
    fun viewStart(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo)

    fun viewDisplay(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo)

    fun viewClick(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo)

    fun viewClose(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo)

    fun viewReward(adOpportunityParams: AdOpportunityParams, adInfo: WildAdInfo)

    fun rewardedButtonViewOpportunity(placement: String, opportunityId: UUID)

    fun rewardedButtonViewStart(placement: String, opportunityId: UUID)

    fun rewardedButtonViewFail(placement: String, opportunityId: UUID, error: AdError)

    fun bannerViewOpportunityStart(opportunity: BannerViewOpportunity)

    fun bannerCacheSuccess(
        opportunity: BannerViewOpportunity,
        adInfo: WildAdInfo,
        apsBid: ApsBidOutcome?,
        layoutParams: Map<String, String>,
        bidCeilingParams: BidCeilingParams?,
        bidFloorParams: Map<String, String>,
    )

    /**
     * millisecondsSinceSessionLastImpression and sessionViewStats are nullable, so a banner start
     * can be sent without them.
     */
    fun bannerViewStart(
        opportunity: BannerViewOpportunity,
        adInfo: WildAdInfo,
        millisecondsSinceSessionLastImpression: Long?,
        sessionViewStats: SessionViewStats?,
        layoutParams: Map<String, String>,
    )

    fun bannerViewDisplay(
        opportunity: BannerViewOpportunity,
        adInfo: WildAdInfo,
        layoutParams: Map<String, String>,
    )

    fun bannerCacheFail(
        opportunity: BannerViewOpportunity,
        error: AdError,
        apsBid: ApsBidOutcome?,
        bidCeiling: Double?,
        bidCeilingParams: BidCeilingParams?,
        bidFloorParams: Map<String, String>,
    )

    fun bannerViewClick(opportunity: BannerViewOpportunity, adInfo: WildAdInfo)

    fun bannerViewFail(opportunity: BannerViewOpportunity, error: AdError, adInfo: WildAdInfo)

    fun bannerViewOpportunityFail(opportunity: BannerViewOpportunity, error: AdError)

    fun bannerPauseAutoRefresh(opportunity: BannerViewOpportunity)

    fun bannerStartAutoRefresh(opportunity: BannerViewOpportunity)

    fun bannerViewOpportunityStop(opportunity: BannerViewOpportunity)

    fun userConsentUpdate(hasConsent: Boolean, changed: Boolean)

    fun internalError(source: String, errorCode: String, errorDescription: String)

    fun configFetch(
        mediation: String,
        playerId: String,
        configSource: String,
        trigger: String,
        fetchDuration: Long,
        success: Boolean,
        errorCode: String? = null,
        errorDescription: String? = null,
    )

    fun configInvalid(mediation: String, field: String, value: String, reason: String)

    fun offlineBypass(status: OfflineBypassStatus, internetOnly: Boolean, showBlockingPopup: Boolean)

    fun offlineBypassPopup(action: String, failureReason: String?)

    fun offlineBypassReadFail(connector: String, failureReason: String)

    fun neftaInitializationStart(sdkVersion: String, optimizationType: NeftaOptimizationType, userConsent: Boolean)

    fun neftaInitializationSuccess(sdkVersion: String, nuid: String, durationMs: Long)

    fun neftaInitializationFail(errorCode: String, errorDescription: String, sdkVersion: String?, durationMs: Long?)

    fun setMediationAdapter(adapter: IWildMediationAdapter)

    fun setMetadata(metadata: IWildAdsMetadata)

    fun recordAppBackground()

    fun recordAppForeground(isFullScreenAdShowing: Boolean)

    /**
     * Returns the SdkSessionKeys it built. CrashReportContext.setSessionKeys writes that type out
     * as runtime, user, first install, project, environment and WebView version keys.
     */
    fun setCrashReportKeys(projectId: String, environment: String, playerId: String): SdkSessionKeys

    /**
     * Takes a function rather than a map, so the values can be produced after this call.
     */
    fun setAppHarbrParams(provider: () -> Map<String, String>)

    fun customImpression(impression: CustomAdImpression)
}
