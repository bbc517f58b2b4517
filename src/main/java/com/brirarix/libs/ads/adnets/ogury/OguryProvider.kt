/*
 * Adapts the ad network SDK to the ProviderService contract used by the ads core, covering setup,
 * caching and showing of interstitial and rewarded video ads. Initialization must succeed before
 * anything else works: it stores the context and sets the flag that cache and most show paths
 * check first. Caching creates one SDK object per placement and keeps it in a concurrent map, with
 * interstitials stored directly and rewarded videos wrapped in a RewardedHandler. The listeners
 * that receive the Rx emitter report the outcome. Show requests look those map entries up again
 * behind the initialization and ready checks in createShowObservable, while banner and native
 * requests are answered with errors.
 */
package com.brirarix.libs.ads.adnets.ogury

import android.content.Context

import androidx.annotation.Keep

import com.ogury.ed.OguryInterstitialAd
import com.ogury.sdk.Ogury
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.adnets.ogury.listeners.InterstitialCacheListener
import com.brirarix.libs.ads.adnets.ogury.listeners.InterstitialDisplayListener
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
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
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK configuration builder, the rewarded ads, their listeners and their handlers are all
 * built through dependencyResolver, so swapping the resolver changes what gets created without
 * changing this class.
 */
@Keep
class OguryProvider(
    private val dependencyResolver: DependencyResolver = DefaultDependencyResolver()
) : ProviderService {

    override val providerId = "ogury"
    override val version = "5.3.0.12.0"
    private val logger = Logger(OguryProvider::class, LoggingPackage.AD_NET)

    /**
     * Becomes true only after a non-empty asset key was found and the SDK start call returned, and
     * nothing in this class resets it.
     */
    private var initialized = false
    /**
     * Assigned during initialization, and cache reads it only behind the initialized check, so it
     * is never read while still unassigned.
     */
    private lateinit var context: Context
    /**
     * Holds one interstitial per placement id, loaded or still loading, and caching the same
     * placement again replaces the earlier entry.
     */
    private val interstitialAds = ConcurrentHashMap<String, OguryInterstitialAd>()
    /**
     * Uses the same placement-id keying as interstitialAds, but holds the wrapper that owns the
     * rewarded ad and its listener.
     */
    private val rewardedHandlers = ConcurrentHashMap<String, RewardedHandler>()

    /**
     * Consent is not stored here: writes are discarded and reads report UNKNOWN.
     */
    override var gdprConsent: GDPRConsent
        set(value) {}
        get() = GDPRConsent.UNKNOWN

    override fun setHasGDPRConsent(status: Boolean) {}
    override fun setUserCantGiveGDPRConsent(status: Boolean) {}

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // Nothing runs until the Single is subscribed. Every outcome, failure included, arrives
        // through onSuccess, so callers inspect the result type instead of handling an error.
        return Single.create<InitializationResult> { emitter ->
            logger.debug("initWithProviderConfig", mapOf("type" to LogType.SETUP))

            val providerConfig = adsConfig.providersConfiguration.oguryConfig

            // A missing config, a null key and an empty key all collapse to the empty string and
            // take the failure branch, which leaves context unset and initialized false.
            val assetKey = providerConfig?.assetKey ?: ""
            if (assetKey == "") {
                emitter.onSuccess(InitializationResultFail(ASSET_KEY_IS_NOT_DEFINED))
                return@create
            }
            this.context = context

            val ogurySdkConfig = dependencyResolver.createConfigurationBuilder(context, assetKey).build()
            Ogury.start(ogurySdkConfig)

            // Set only after start returns. If start throws, Single.create routes the exception to
            // onError and the provider stays uninitialized.
            initialized = true
            emitter.onSuccess(InitializationResultSuccess())
        }
    }

    override fun isInitialized(): Boolean = initialized

    override fun cache(
        adType: AdType,
        placementId: String,
        numberOfAds: Int
    ): Single<AdCacheResult> {
        // The not-initialized check runs at subscription time, not at the moment cache is called.
        return Single.create<AdCacheResult> { emitter ->

            val loggerArgs = mapOf("logType" to LogType.CACHE, "type" to adType, "placementId" to placementId)
            logger.debug("cache", loggerArgs)

            if (!isInitialized()) {
                logger.warning("Failed to cache $adType as provider is not initialized", loggerArgs)
                emitter.onSuccess(AdCacheResultProviderFail(PROVIDER_NOT_INITIALIZED))
                return@create
            }

            logger.debug("Caching", loggerArgs)

            // The interstitial and rewarded branches emit nothing here, so the Single completes
            // when the listener holding the emitter reports the load result. The banner and native
            // branches fail at once.
            when (adType) {
                AdType.INTERSTITIAL -> {
                    // The ad is stored before load is called, so isCached can find the entry while
                    // it is still loading, and then its isLoaded value decides readiness.
                    interstitialAds[placementId] = dependencyResolver.createInterstitialAd(context, placementId)
                    val listener = InterstitialCacheListener(logger, emitter, placementId)
                    interstitialAds[placementId]?.setListener(listener)
                    interstitialAds[placementId]?.load()
                }
                AdType.REWARDED_VIDEO -> {
                    val ad = dependencyResolver.createRewardedVideoAd(context, placementId)
                    val listener = dependencyResolver.createRewardedListener(placementId, emitter, logger)
                    // The handler combines the ad with a listener holding this cache call's
                    // emitter, and it replaces any earlier handler for the same placement.
                    rewardedHandlers[placementId] = dependencyResolver.createRewardedHandler(ad, listener)
                    rewardedHandlers[placementId]?.load()
                }
                AdType.BANNER -> {
                    logger.debug(BANNERS_CANNOT_BE_CACHED, loggerArgs)
                    emitter.onSuccess(AdCacheResultProviderFail(BANNERS_CANNOT_BE_CACHED))
                }
                AdType.NATIVE -> emitter.onSuccess(AdCacheResultProviderFail(DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS))
            }
        }
    }

    /**
     * Example: an interstitial placement that was never cached has no map entry, so isCached
     * yields false and NotReady is returned.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        if (isCached(adType, placementId)) {
            return AdsCacheStatus.Ready()
        }
        return AdsCacheStatus.NotReady
    }

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        val location = showParameters.location

        // The placementId and location are passed on for the map lookups and for logging.
        return when (showParameters.adType) {
            AdType.INTERSTITIAL -> showInterstitial(placementId, location)
            AdType.REWARDED_VIDEO -> showRewardedVideo(placementId, location)
            AdType.BANNER -> showBanner()
            AdType.NATIVE -> showNativeAd(placementId, location)
            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    /**
     * The show-time listener replaces the cache-time one on the same ad object, so later callbacks
     * go to this show's emitter. It is set before show() is called.
     */
    private fun showInterstitial(placementId: String, location: String): Observable<AdShowEvent> = createShowObservable(
        method = ::showInterstitial.name,
        adType = AdType.INTERSTITIAL,
        placementId = placementId,
        location = location,
        source = { emitter ->
            val listener = InterstitialDisplayListener(logger, emitter, placementId)
            interstitialAds[placementId]?.setListener(listener)
            interstitialAds[placementId]?.setAdImpressionListener(listener)
            interstitialAds[placementId]?.show()
        })

    /**
     * The handler receives the show emitter directly, and its readiness was already confirmed
     * through isAdReady in checkCached.
     */
    private fun showRewardedVideo(placementId: String, location: String): Observable<AdShowEvent> = createShowObservable(
        method = ::showRewardedVideo.name,
        adType = AdType.REWARDED_VIDEO,
        placementId = placementId,
        location = location,
        source = { emitter -> rewardedHandlers[placementId]?.show(emitter) })

    /**
     * Skips createShowObservable, so a banner request gets the same error whether or not the
     * provider is initialized.
     */
    private fun showBanner(): Observable<AdShowEvent> = Observable.create { emitter ->
        logger.debug("banners not supported")
        emitter.onNext(AdShowEvent.viewError("banners not supported"))
        emitter.onComplete()
    }

    /**
     * Native skips the cache check in createShowObservable, so once the initialized check passes,
     * this source always emits the unsupported error and completes.
     */
    private fun showNativeAd(placementId: String, location: String): Observable<AdShowEvent> = createShowObservable(
        method = ::showNativeAd.name,
        adType = AdType.NATIVE,
        placementId = placementId,
        location = location,
        source = { emitter ->
            emitter.onNext(AdShowEvent.viewError(DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS))
            emitter.onComplete()
        }
    )

    override fun stopNativeAd(adView: NativeAdView) { }

    private fun createShowObservable(
        method: String,
        adType: AdType,
        placementId: String,
        location: String,
        source: ObservableOnSubscribe<AdShowEvent>
    ): Observable<AdShowEvent> = Observable.create { emitter ->
        val loggerArgs = mapOf("type" to LogType.AD_NET, "placementId" to placementId, "location" to location)

        logger.debug(method, loggerArgs)
        // Short-circuit order matters: an uninitialized provider yields only the not-initialized
        // error, and cache state is checked only after that. Example: a REWARDED_VIDEO request
        // with no ready handler passes checkInitialized, then checkCached emits the not-cached
        // error and completes, so source is never subscribed.
        if (checkInitialized(emitter, loggerArgs) && (adType == AdType.NATIVE || checkCached(adType, placementId, loggerArgs, emitter))) {
            // Reached only when the applicable checks passed. Each failed check has already emitted its
            // error and completed.
            source.subscribe(emitter)
        }
    }

    private fun checkInitialized(
        emitter: ObservableEmitter<AdShowEvent>,
        loggerArgs: Map<String, Any>
    ): Boolean {
        // On failure this emits exactly one viewError and completes, and the false return tells
        // the caller not to emit anything more.
        if (!isInitialized()) {
            logger.debug(PROVIDER_NOT_INITIALIZED, loggerArgs)
            emitter.onNext(AdShowEvent.viewError(PROVIDER_NOT_INITIALIZED))
            emitter.onComplete()
            return false
        }
        return true
    }

    private fun checkCached(
        adType: AdType,
        placementId: String,
        loggerArgs: Map<String, Any>,
        emitter: ObservableEmitter<AdShowEvent>
    ): Boolean {
        if (!isCached(adType, placementId)) {
            logger.debug("Ad not cached", loggerArgs)
            // The placement id goes into the message so that a failed show can be traced to its
            // placement.
            emitter.onNext(AdShowEvent.viewError("Ad not cached. PlacementId: $placementId"))
            emitter.onComplete()
            return false
        }
        return true
    }

    /**
     * A placement missing from its map gives null, which the trailing elvis turns into false, and
     * banners and native ads are never reported as cached.
     */
    private fun isCached(adType: AdType, placementId: String): Boolean {
        return when (adType) {
            AdType.INTERSTITIAL -> interstitialAds[placementId]?.isLoaded
            AdType.REWARDED_VIDEO -> rewardedHandlers[placementId]?.isAdReady()
            AdType.BANNER -> false
            AdType.NATIVE -> false
        } ?: false
    }
}
