/*
 * Implements both the waterfall and the real-time bidding provider interfaces for Unity Ads.
 * Almost every call is passed to one of two feature objects. Placement show and cache calls,
 * regulation and identity calls go to waterfallFeature, while bid caching, bid showing and bid
 * request data go to realTimeBiddingFeature. initWithProviderConfig is the only method with logic
 * of its own. It checks the Unity Ads configuration, starts exactly one feature's initialization
 * depending on whether bidding is enabled with unityads placements, and then initializes the SDK,
 * whose listener resolves the returned Single.
 */
package com.brirarix.libs.ads.adnets.unityads

import android.content.Context
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.adnets.unityads.features.RealTimeBiddingFeature
import com.brirarix.libs.ads.adnets.unityads.features.WaterfallFeature
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.BidRequestProviderData
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.configuration.AdsProviderTestMode
import com.brirarix.libs.ads.core.domain.configuration.UnityAdsConfig
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.domain.providers.InitializationResultFail
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.providers.ShowParameters
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.unity3d.ads.UnityAds
import io.reactivex.Single
import org.json.JSONException

/**
 * Default arguments are evaluated in order, so the default features are built with the logger and
 * dependencyResolver passed before them.
 */
class UnityAdsProvider(
    private val logger: Logger = Logger(UnityAdsProvider::class, LoggingPackage.AD_NET),
    private val dependencyResolver: DependencyResolver = DependencyResolverImpl(),
    private val waterfallFeature: WaterfallFeature =
        dependencyResolver.createWaterfallFeature(logger),
    private val realTimeBiddingFeature: RealTimeBiddingFeature =
        dependencyResolver.createRealTimeBiddingFeature(logger)
) : ProviderService, RealTimeBiddingProviderService {

    /**
     * Only waterfallFeature is asked; the bidding feature's regulation support is not consulted.
     */
    override fun hasRegulationSupport(regulationSupport: String) =
        waterfallFeature.hasRegulationSupport(regulationSupport)

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ) =
        Single.create<InitializationResult> { emitter ->
            val unityAdsConfig: UnityAdsConfig? = adsConfig.providersConfiguration.unityAds
            logger.debug("initWithProviderConfig", mapOf("type" to LogType.SETUP, "config" to unityAdsConfig))

            // A missing configuration and an empty app id both succeed with a fail result instead
            // of signalling an error. They return before any feature or the SDK is initialized.
            if (unityAdsConfig == null) {
                emitter.onSuccess(InitializationResultFail("missing-provider-setup"))
                return@create
            }

            logger.debug("Commanding UnityAds to initialize")
            val gameId = unityAdsConfig.appId
            if (gameId.isEmpty()) {
                emitter.onSuccess(InitializationResultFail("missing-app-id"))
                return@create
            }

            // For example, with bidding enabled but no unityads placements, the waterfall branch
            // runs. Each call initializes one feature, never both.
            if (adsConfig.isRtbEnabled && adsConfig.realTimeBiddingConfiguration.hasPlacements("unityads")) {
                initializeRtbFeature(context, adsConfig, realTimeBiddingLogger, regulationConsentReader, sessionService)
            }else {
                initializeWaterfallFeature(context, adsConfig, realTimeBiddingLogger, regulationConsentReader, sessionService)
            }

            // Only FILL turns on SDK test mode; every other test mode value starts the SDK in
            // normal mode.
            val testMode = unityAdsConfig.testMode == AdsProviderTestMode.FILL
            val listener = dependencyResolver.createSdkInitializationListener(emitter, logger)
            // The emitter is handed to the listener, so the Single's result comes from the SDK
            // callback and not from this block.
            UnityAds.initialize(context, gameId, testMode, listener)
        }

    private fun initializeRtbFeature(context: Context,
                                     adsConfig: AdsConfig,
                                     realTimeBiddingLogger: RealTimeBiddingLogger,
                                     regulationConsentReader: RegulationConsentReader,
                                     sessionService: SessionService) {
        // A failure is only logged, so this result never reaches the Single returned by
        // initWithProviderConfig.
        realTimeBiddingFeature.initWithProviderConfig(
            context,
            adsConfig,
            realTimeBiddingLogger,
            regulationConsentReader,
            sessionService
        ).subscribe({ }, { error ->
            logger.debug("RealTimeBidding initialization failed", mapOf("type" to LogType.SETUP, "error" to error))
        })
    }

    private fun initializeWaterfallFeature(context: Context,
                                           adsConfig: AdsConfig,
                                           realTimeBiddingLogger: RealTimeBiddingLogger,
                                           regulationConsentReader: RegulationConsentReader,
                                           sessionService: SessionService) {
        // The subscription is discarded, so a failure only reaches the log, and the returned
        // Single does not wait for this initialization.
        waterfallFeature.initWithProviderConfig(
            context,
            adsConfig,
            realTimeBiddingLogger,
            regulationConsentReader,
            sessionService
        ).subscribe({ }, { error ->
            logger.debug("Waterfall initialization failed", mapOf("type" to LogType.SETUP, "error" to error))
        })
    }

    /**
     * Waterfall calls are forwarded whichever feature initWithProviderConfig started.
     */
    override fun cache(
        adType: AdType,
        placementId: String,
        numberOfAds: Int
    ) = waterfallFeature.cache(adType, placementId, numberOfAds)

    override fun cacheBid(cacheBidParams: CacheBidParams) =
        realTimeBiddingFeature.cacheBid(cacheBidParams)

    override fun cacheBidStatus(adType: AdType) = realTimeBiddingFeature.cacheBidStatus(adType)

    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus =
        waterfallFeature.cacheStatus(adType, placementId)

    /**
     * COPPA and GDPR state are read from and written to waterfallFeature only; setting them here
     * does not update realTimeBiddingFeature.
     */
    override var coppaStatus: CoppaStatus
        get() = waterfallFeature.coppaStatus
        set(status) {
            waterfallFeature.coppaStatus = status
        }

    override var gdprConsent: GDPRConsent
        get() = waterfallFeature.gdprConsent
        set(consent) {
            waterfallFeature.gdprConsent = consent
        }

    @Deprecated(
        message = "This method will be removed in favor of the property called \"gdprConsent\"",
        replaceWith = ReplaceWith("setHasGDPRConsent(consent: GDPRConsent)", "import com.brirarix.ads.GDPRConsent")
    )
    /**
     * Forwards the Boolean unchanged to waterfallFeature.
     */
    override fun setHasGDPRConsent(status: Boolean) = waterfallFeature.setHasGDPRConsent(status)

    override fun setUserCantGiveGDPRConsent(status: Boolean) =
        waterfallFeature.setUserCantGiveGDPRConsent(status)

    override fun getProviderData(adType: AdType): BidRequestProviderData? =
        realTimeBiddingFeature.getProviderData(adType)

    override val providerId: String
        get() = waterfallFeature.providerId

    /**
     * providerId, isInitialized and version all come from waterfallFeature, even after a call that
     * initialized only the bidding feature.
     */
    override val isInitialized: Boolean
        get() = waterfallFeature.isInitialized

    override val version: String
        get() = waterfallFeature.version

    @Throws(JSONException::class)
    override fun setRegulationStatus(regulation: Regulation, status: Boolean) =
        waterfallFeature.setRegulationStatus(regulation, status)

    /**
     * Showing is split the same way as caching: an ordinary show goes to waterfallFeature, and a
     * bid show goes to realTimeBiddingFeature.
     */
    override fun show(showParameters: ShowParameters) = waterfallFeature.show(showParameters)

    override fun showBid(parameters: ShowBidParameters) =
        realTimeBiddingFeature.showBid(parameters)

    /**
     * Stopping a native ad follows the same split: waterfallFeature for placements,
     * realTimeBiddingFeature for bids.
     */
    override fun stopNativeAd(adView: NativeAdView) = waterfallFeature.stopNativeAd(adView)

    override fun stopNativeAdBid(adView: NativeAdView) =
        realTimeBiddingFeature.stopNativeAdBid(adView)
}
