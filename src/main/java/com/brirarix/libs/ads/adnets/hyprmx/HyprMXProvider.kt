/*
 * Adapts the HyprMX SDK, reached only through bridge and the objects dependencyResolver builds, to
 * the ProviderService contract of the ads core. initWithProviderConfig must succeed first: it
 * validates the distributor id, hands its emitter to an init listener, and only a success result
 * sets the initialized flag that every cache and show path checks. cache builds a PlacementHandler
 * per placement, stores it in the interstitial or rewarded map and starts a load whose outcome
 * reaches the Single through a cache listener. show later looks up that same handler, attaches a
 * display listener bound to the Observable's emitter and calls show, while banners skip the maps
 * and are built per show. Consent is stored locally and pushed to the bridge as a ConsentStatus.
 */
package com.brirarix.libs.ads.adnets.hyprmx

import android.content.Context

import androidx.annotation.Keep

import com.hyprmx.android.sdk.consent.ConsentStatus
import com.brirarix.ads.NativeAdView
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
import com.brirarix.libs.ads.core.domain.providers.InitializationResultFail
import com.brirarix.libs.ads.core.domain.providers.InitializationResultSuccess
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.providers.ShowParameters
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.util.concurrent.ConcurrentHashMap

@Keep
class HyprMXProvider constructor(
    private val bridge: HyprBridge = DefaultHyprBridge(),
    private val dependencyResolver: DependencyResolver = DefaultDependencyResolver()
) : ProviderService {

    /**
     * Assigned in initWithProviderConfig before the distributor check, so showBanner can read it
     * once checkInitialized has passed.
     */
    private lateinit var context: Context
    /**
     * Becomes true only in the doOnSuccess of a successful initialization and is never reset here.
     */
    private var initialized: Boolean = false
    private val logger = Logger(HyprMXProvider::class, LoggingPackage.AD_NET)
    /**
     * Returned by getGdprConsent; it stays UNKNOWN until setGdprConsent runs.
     */
    private var gdprConsentValue: GDPRConsent = GDPRConsent.UNKNOWN
    /**
     * One handler per placement id; a concurrent map because caching and showing may run on
     * different threads.
     */
    private val interstitialHandlers = ConcurrentHashMap<String, PlacementHandler>()
    private val rewardedHandlers = ConcurrentHashMap<String, PlacementHandler>()

    override fun cache(
        adType: AdType,
        placementId: String,
        numberOfAds: Int
    ): Single<AdCacheResult> {
        // Single.create defers the work until subscription, so each subscriber triggers its own
        // cache attempt.
        return Single.create<AdCacheResult> { emitter ->
            logger.debug("cache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))

            // Failures come back as a successful AdCacheResultProviderFail value, never through
            // onError, so callers check the result type.
            if (!isInitialized) {
                emitter.onSuccess(AdCacheResultProviderFail("HyprMX SDK is not initialized"))
                return@create
            }

            when (adType) {
                AdType.BANNER -> emitter.onSuccess(AdCacheResultProviderFail("Banners do not cache"))
                AdType.NATIVE -> emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                AdType.INTERSTITIAL -> cacheInterstitial(emitter, placementId)
                AdType.REWARDED_VIDEO -> cacheVideo(emitter, placementId)
            }
        }
    }

    private fun cacheInterstitial(
        emitter: SingleEmitter<AdCacheResult>,
        placementId: String
    ) {
        // A repeat cache of the same placement replaces the stored handler. This method never
        // completes the emitter itself; the result comes from the cache listener built around it.
        interstitialHandlers[placementId] = dependencyResolver.createPlacementHandler(
            bridge.createPlacement(placementId),
            dependencyResolver.createPlacementCacheListener(emitter, logger)
        )
        interstitialHandlers[placementId]?.load()
    }

    private fun cacheVideo(emitter: SingleEmitter<AdCacheResult>, placementId: String) {
        rewardedHandlers[placementId] = dependencyResolver.createPlacementHandler(
            bridge.createPlacement(placementId),
            dependencyResolver.createPlacementCacheListener(emitter, logger)
        )
        rewardedHandlers[placementId]?.load()
    }

    /**
     * On failure it emits one viewError and then completes, and returns false so the caller's
     * create block must return without touching the emitter again.
     */
    private fun checkCached(
        adType: AdType,
        placementId: String,
        emitter: ObservableEmitter<AdShowEvent>
    ): Boolean {
        if (!isCached(adType, placementId)) {
            logger.warning("Cannot show ad because was not cached")
            emitter.onNext(AdShowEvent.viewError("Failed to show ad because it was not cached. Placement: $placementId"))
            emitter.onComplete()
            return false
        }
        return true
    }

    /**
     * Same pattern as checkCached; it runs first in every show path, which also guarantees context
     * has been assigned.
     */
    private fun checkInitialized(emitter: ObservableEmitter<AdShowEvent>): Boolean {
        if (!isInitialized) {
            logger.warning("Cannot show ad because provider is not initialized")
            emitter.onNext(AdShowEvent.viewError("Provider not initialized"))
            emitter.onComplete()
            return false
        }
        return true
    }

    /**
     * Ready for banners whenever initialized, since isCached treats banners as always cached.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        return if (isCached(adType, placementId)) AdsCacheStatus.Ready() else AdsCacheStatus.NotReady
    }

    private fun isCached(adType: AdType, placementId: String): Boolean {

        if (!isInitialized) {
            return false
        }

        // Example: an interstitial placement never cached has no map entry, so the null-safe
        // lookup yields false. NATIVE is never reported cached.
        val result = when (adType) {
            AdType.BANNER -> true
            AdType.NATIVE -> false
            AdType.INTERSTITIAL -> {
                interstitialHandlers[placementId]?.isAdReady ?: false
            }
            AdType.REWARDED_VIDEO -> {
                rewardedHandlers[placementId]?.isAdReady ?: false
            }
        }

        logger.debug("isCached", mapOf(
                "type" to LogType.AD_NET,
                "adType" to adType,
                "result" to result
        ))

        return result
    }

    override val providerId: String
        get() = "hyprmx"

    override val version: String
        get() = "6.0.1.11.0-rc.1"

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> = Single.create<InitializationResult> { emitter ->
        logger.debug("initWithProviderConfig")

        this.context = context

        val userId = sessionService.get().firstInstallId
        // A missing hyprMXConfig or a null distributorId both collapse to an empty string and fail
        // the check below.
        val distributorId = adsConfig.providersConfiguration.hyprMXConfig?.distributorId ?: ""

        if (distributorId == "") {
            logger.debug("Initialization failed: distributor id cannot be empty")
            emitter.onSuccess(InitializationResultFail("HyprMX configuration is not valid"))
            return@create
        }

        // The init listener owns the emitter from here; this block returns without emitting on the
        // success path.
        bridge.initialize(context, distributorId, userId, regulationConsentReader.gdprConsent.toConsentStatus(),
                dependencyResolver.createInitListener(emitter))

    }.doOnSuccess { result ->
        if (result is InitializationResultSuccess) {
            // Runs after the listener reports success, re-reading consent from the reader and
            // pushing it to the bridge again; a failed result leaves initialized false.
            setGdprConsent(regulationConsentReader.gdprConsent)
            initialized = true
        }
    }

    override val isInitialized: Boolean
        get() = initialized

    /**
     * Stores the value and forwards the mapped ConsentStatus to the SDK on every call, even before
     * initialization.
     */
    override fun setGdprConsent(value: GDPRConsent) {
        this.gdprConsentValue = value
        logger.debug("Setting GDPR value to: $value")
        bridge.setConsentStatus(value.toConsentStatus())
    }

    override fun getGdprConsent(): GDPRConsent = gdprConsentValue

    /**
     * true maps to GRANTED and false to NOT_GRANTED.
     */
    override fun setHasGDPRConsent(status: Boolean) {
        setGdprConsent(if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED)
    }

    /**
     * false leaves the previous consent untouched; only true forces NOT_GRANTED.
     */
    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        if (status) {
            setGdprConsent(GDPRConsent.NOT_GRANTED)
        }
    }

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId

        // BANNER requests must carry BannerShowParameters for the cast to succeed. Each branch
        // returns a cold Observable, so nothing is shown until subscription.
        return when (showParameters.adType) {
            AdType.BANNER -> {
                val bannerShowParameters = showParameters as BannerShowParameters
                showBanner(placementId, bannerShowParameters.banner)
            }
            AdType.INTERSTITIAL -> {
                showInterstitial(placementId)
            }
            AdType.NATIVE -> showNativeAd(placementId)

            AdType.REWARDED_VIDEO -> {
                showRewardedVideo(placementId)
            }

            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    override fun stopNativeAd(adView: NativeAdView) {
        // Do nothing
    }

    private fun showBanner(
        placementId: String,
        banner: Banner
    ): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter ->

            logger.debug("showBanner", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            if (!checkInitialized(emitter)) {
                return@create
            }

            // The banner view receives the emitter, so its own events drive the stream; this block
            // neither emits nor completes.
            val view = dependencyResolver
                .createHyprBanner(context, bridge, emitter, placementId, logger)

            banner.addBannerView(view)
        }
    }

    private fun showInterstitial(placementId: String): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> {
            logger.debug("showInterstitial", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            if (!checkInitialized(it)) {
                return@create
            }

            if (!checkCached(AdType.INTERSTITIAL, placementId, it)) {
                return@create
            }

            showInterstitial(it, placementId)
        }
    }

    /**
     * The display listener is attached before show so no display event is missed; the handler is
     * the one stored by cacheInterstitial for this placement.
     */
    private fun showInterstitial(emitter: ObservableEmitter<AdShowEvent>, placementId: String) {
        val listener = dependencyResolver.createPlacementDisplayListener(
                emitter, AdType.INTERSTITIAL, logger)

        interstitialHandlers[placementId]?.setDisplayListener(listener)
        interstitialHandlers[placementId]?.show()
    }

    private fun showNativeAd(placementId: String): Observable<AdShowEvent> {
        // Since isCached reports NATIVE as never cached, checkCached ends this stream with its
        // not-cached error.
        return Observable.create<AdShowEvent> {
            logger.debug("showNativeAd", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            if (!checkInitialized(it)) {
                return@create
            }

            if (!checkCached(AdType.NATIVE, placementId, it)) {
                return@create
            }

            // Native ads are not supported from waterfalls
            it.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            it.onComplete()
        }
    }

    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> {
            logger.debug("showRewardedVideo", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            if (!checkInitialized(it)) {
                return@create
            }

            if (!checkCached(AdType.REWARDED_VIDEO, placementId, it)) {
                return@create
            }

            showVideo(it, placementId)
        }
    }

    /**
     * Mirrors showInterstitial against the rewarded map, tagging the listener with REWARDED_VIDEO.
     */
    private fun showVideo(emitter: ObservableEmitter<AdShowEvent>, placementId: String) {
        val listener = dependencyResolver.createPlacementDisplayListener(
                emitter, AdType.REWARDED_VIDEO, logger)

        rewardedHandlers[placementId]?.setDisplayListener(listener)
        rewardedHandlers[placementId]?.show()
    }

    /**
     * NOT_APPLICABLE and UNKNOWN both map to the SDK's unknown status; the other two values map
     * directly.
     */
    private fun GDPRConsent.toConsentStatus(): ConsentStatus {
        return when (this) {
            GDPRConsent.NOT_APPLICABLE, GDPRConsent.UNKNOWN -> ConsentStatus.CONSENT_STATUS_UNKNOWN
            GDPRConsent.NOT_GRANTED -> ConsentStatus.CONSENT_DECLINED
            GDPRConsent.GRANTED -> ConsentStatus.CONSENT_GIVEN
        }
    }
}
