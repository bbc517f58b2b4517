/*
 * Adapts the Unity Ads SDK to the shared ProviderService contract for waterfall interstitial and
 * rewarded video ads. Initialization stores the context, applies GDPR consent, disables header
 * bidding through SDK metadata and builds the placement service that does the actual caching and
 * showing. Every cache and show call first checks the readiness flag, which needs both the stored
 * context and providerInfo.initialized. Banners are shown through a UnityAdsBanner; native ads and
 * banner caching always report failure. Privacy settings are pushed to the SDK as committed
 * MetaData entries, and they are only written once the provider counts as initialized.
 */
package com.brirarix.libs.ads.adnets.unityads.features

import android.app.Activity
import android.content.Context
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.adnets.unityads.DependencyResolver
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.banner.Banner
import com.brirarix.libs.ads.core.domain.banner.BannerShowParameters
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.domain.providers.InitializationResultSuccess
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.providers.ShowParameters
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single

class WaterfallFeature(
        private val logger: Logger,
        private val dependencyResolver: DependencyResolver) : ProviderService {

    override val providerId: String
        get() = providerInfo.providerId

    override val version: String = "4.2.1.12.0"

    private lateinit var context: Context
    private lateinit var placementService: WaterfallPlacementService

    /**
     * True only after initWithProviderConfig has stored a context and providerInfo reports itself
     * initialized. Either one alone is not enough.
     */
    private val initialized: Boolean
        get() {
            return this::context.isInitialized && providerInfo.initialized
        }

    private val providerInfo = dependencyResolver.createProviderInfo()

    override fun initWithProviderConfig(
            context: Context,
            adsConfig: AdsConfig,
            realTimeBiddingLogger: RealTimeBiddingLogger,
            regulationConsentReader: RegulationConsentReader,
            sessionService: SessionService
    ): Single<InitializationResult> {
        return Single.create { emitter ->
            logger.debug("Initializing Waterfall features")
            // Must come before the gdprConsent assignment and the metadata commit, because both
            // read the lateinit context.
            this.context = context

            // The value read here replaces any consent set earlier. The setter commits it to the
            // SDK only if providerInfo is already initialized at this point.
            gdprConsent = regulationConsentReader.gdprConsent

            commitMetaDataWith {
                setCategory("headerbidding")
                set("mode", "disabled")
            }

            // The context must be an Activity. Otherwise the cast throws inside Single.create, and
            // the Single ends with an error instead of a success.
            placementService = dependencyResolver.createWaterfallPlacementService(context as Activity)

            emitter.onSuccess(InitializationResultSuccess())
        }
    }

    override fun stopNativeAd(adView: NativeAdView) {
        // Not implemented
    }

    /**
     * Failures are reported as a successful AdCacheResultProviderFail, not as a stream error. For
     * the other ad types the emitter is handed to placementService, which must signal the result
     * itself.
     */
    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        return Single.create { emitter ->
            logger.debug("cache", mapOf("adType" to adType, "placementId" to placementId))

            if (!initialized) {
                emitter.onSuccess(AdCacheResultProviderFail("ProviderNotInitialized"))
                return@create
            }

            when (adType) {
                AdType.BANNER -> emitter.onSuccess(AdCacheResultProviderFail("BannersNotSupported"))
                AdType.NATIVE -> emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                else -> placementService.cache(placementId, emitter, adType)
            }
        }
    }

    /**
     * The ready count is fixed at 1 whenever the placement has a cached ad, whatever
     * placementService holds.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        return when (isCached(adType, placementId)) {
            true -> AdsCacheStatus.Ready(1)
            else -> AdsCacheStatus.NotReady
        }
    }

    /**
     * Returns false before initialization, so placementService is never touched while it may be
     * unset. Native placements are still asked, and banners always give false.
     */
    private fun isCached(adType: AdType, placementId: String): Boolean {
        return when {
            (initialized && adType != AdType.BANNER) -> placementService.hasCache(placementId)
            else -> false
        }
    }

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        val location = showParameters.location
        return when (showParameters.adType) {
            AdType.INTERSTITIAL -> showInterstitial(placementId, location)
            AdType.REWARDED_VIDEO -> showRewardedVideo(placementId, location)
            AdType.NATIVE -> showNativeAd(placementId, location)
            AdType.BANNER -> {
                // The parameters for a banner must be a BannerShowParameters. This cast runs when
                // show is called, not when the Observable is subscribed.
                val bannerShowParameters = showParameters as BannerShowParameters
                return showBanner(placementId, bannerShowParameters.banner)
            }
            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    private fun showInterstitial(placementId: String, location: String): Observable<AdShowEvent> {
        return createFullscreenAdObservable(AdType.INTERSTITIAL, placementId, location)
    }

    private fun showRewardedVideo(placementId: String, location: String): Observable<AdShowEvent> {
        return createFullscreenAdObservable(AdType.REWARDED_VIDEO, placementId, location)
    }

    /**
     * The two checks run in order, and each ends the stream with a viewError when it fails. Only
     * when both pass does placementService get the emitter, and from then on it owns the rest of
     * the events.
     */
    private fun createFullscreenAdObservable(adType: AdType, placementId: String, location: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->

            val loggerArgs = mapOf("placementId" to placementId, "location" to location)

            if (checkInitialized(emitter, loggerArgs)) {
                if (checkCached(adType, placementId, location, loggerArgs, emitter)) {
                    placementService.show(adType, placementId, emitter)
                }
            }
        }
    }


    private fun showBanner(placementId: String, banner: Banner): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            logger.debug("showBanner", mapOf("type" to LogType.AD_NET,
                    "placementId" to placementId))

            // The banner view gets the emitter, so its events reach the subscriber. Nothing here
            // completes the stream.
            banner.addBannerView(UnityAdsBanner(context, placementId, emitter))
        }
    }

    /**
     * Always ends with exactly one viewError: ProviderNotInitialized before initialization, and
     * the unsupported-native reason after it.
     */
    private fun showNativeAd(placementId: String, location: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            val loggerArgs = mapOf("placementId" to placementId, "location" to location)
            if (!checkInitialized(emitter, loggerArgs))
                return@create
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            emitter.onComplete()
        }
    }

    /**
     * On false, the stream has already been completed, so the caller must emit nothing more.
     */
    private fun checkInitialized(emitter: ObservableEmitter<AdShowEvent>, loggerArgs: Map<String, Any?>): Boolean {
        if (!initialized) {
            logger.debug("show. Failed as provider is not initialized", loggerArgs)
            emitter.onNext(AdShowEvent.viewError("ProviderNotInitialized"))
            emitter.onComplete()
            return false
        }
        return true
    }

    private fun checkCached(adType: AdType, placementId: String, location: String, loggerArgs: Map<String, Any?>, emitter: ObservableEmitter<AdShowEvent>): Boolean {
        if (!isCached(adType, placementId)) {
            logger.debug("show. Failed as no ad is ready for placement", loggerArgs)
            emitter.onNext(AdShowEvent.viewError("PlacementNotReadyToShow, Placement: $placementId, Location: $location"))
            emitter.onComplete()
            return false
        }
        return true
    }

    /**
     * Reads the SDK's own state rather than the initialized flag this class uses for its checks.
     */
    override val isInitialized: Boolean
        get() = UnityAds.isInitialized()

    override fun setHasGDPRConsent(status: Boolean) {
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    /**
     * A false status leaves the current consent unchanged. A true status forces NOT_GRANTED.
     */
    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        logger.debug("setUserCantGiveGDPRConsent", mapOf("status" to status))
        if (status) {
            setHasGDPRConsent(false)
        }
    }

    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        // The match is exact and case-sensitive, so "coppa" returns false.
        return regulationSupport == "COPPA"
    }

    /**
     * Reads always return UNKNOWN, because a value that is set is forwarded to the SDK and not
     * stored.
     */
    override var coppaStatus: CoppaStatus
        get() = CoppaStatus.UNKNOWN
        set(value) {
            setCoppaConfiguration(value)
        }

    private fun setCoppaConfiguration(coppaStatus: CoppaStatus) {
        // A status set before initialization is dropped. It is not saved for later.
        if (!initialized) {
            return
        }

        // For example, CHILD_TREATMENT_TRUE writes user.nonbehavioral = true, while any other
        // status, UNKNOWN included, writes false.
        val isChildTreatmentTrue = coppaStatus == CoppaStatus.CHILD_TREATMENT_TRUE

        // The two keys are written as two separate MetaData commits, one after the other.
        commitMetaDataWith {
            set("privacy.mode", "mixed")
        }

        commitMetaDataWith {
            set("user.nonbehavioral", isChildTreatmentTrue)
        }
    }

    override var gdprConsent = GDPRConsent.UNKNOWN
        set(value) {
            // The value is stored even before initialization, but it only reaches the SDK if it is
            // assigned again once initialized.
            field = value

            logger.debug("Setting GDPR consent to: $value")

            if (!initialized) {
                return
            }

            val consent = when (value) {
                GDPRConsent.GRANTED -> true
                GDPRConsent.NOT_GRANTED -> false
                else -> null
            }

            // UNKNOWN maps to null, so nothing is committed and the SDK keeps whatever consent it
            // had before.
            consent?.let { consent ->
                commitMetaDataWith { set("gdpr.consent", consent) }
            }
        }

    /**
     * Each call builds a new MetaData from the stored context, applies the block and commits it
     * right away. The context must already be set. The returned object is not used by any caller
     * here.
     */
    private fun commitMetaDataWith(block: MetaData.() -> Unit): MetaData {
        val metaData = MetaData(context)
        metaData.block()
        metaData.commit()

        return metaData
    }
}
