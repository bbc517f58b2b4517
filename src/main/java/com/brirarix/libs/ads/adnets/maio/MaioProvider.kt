/*
 * Adapts an ad SDK, reached through MaioBridge, to the ProviderService contract, with its SDK
 * listeners built by a DependencyResolver. Initialization reads mediaId from the ads config and
 * starts the SDK through the bridge. The outcome is stored in the initialized flag, which the
 * cache, status and show paths check first. Caching never requests ads; it only asks the bridge
 * whether a placement already holds one. Interstitial and rewarded shows hand the Rx emitter to a
 * display listener, while banners and natives only emit a view error and complete.
 */
package com.brirarix.libs.ads.adnets.maio

import android.content.Context
import androidx.annotation.Keep
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.AdType.BANNER
import com.brirarix.libs.ads.core.domain.AdType.INTERSTITIAL
import com.brirarix.libs.ads.core.domain.AdType.NATIVE
import com.brirarix.libs.ads.core.domain.AdType.REWARDED_VIDEO
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.configuration.AdsProviderTestMode
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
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
import com.brirarix.libs.ads.core.infrastructure.log.SMLogger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlin.collections.mapOf

/**
 * Both collaborators have defaults, so the no-argument constructor wires DefaultDependencyResolver
 * and DefaultMaioBridge.
 */
@Keep
class MaioProvider(
    private val dependencyResolver: DependencyResolver = DefaultDependencyResolver(),
    private val bridge: MaioBridge = DefaultMaioBridge()
) : ProviderService {

    /**
     * Written only in the doOnSuccess of initWithProviderConfig, so it reflects the latest init
     * result: a later failed init sets it back to false.
     */
    private var initialized = false
    private val logger = Logger(MaioProvider::class, LoggingPackage.AD_NET)

    override fun getProviderId(): String = "maio"
    override fun getVersion(): String = "1.1.15.12.0"

    /**
     * The consent setters ignore their input and the getter always returns NOT_APPLICABLE, so
     * consent passed in here is never stored.
     */
    override fun setHasGDPRConsent(status: Boolean) {}
    override fun setUserCantGiveGDPRConsent(status: Boolean) {}
    override fun getGdprConsent(): GDPRConsent = GDPRConsent.NOT_APPLICABLE
    override fun setGdprConsent(value: GDPRConsent) {}

    /**
     * Returns false for any regulation name.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean = false

    override fun isInitialized(): Boolean = initialized

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // Single.create defers the work to subscription time, and each new subscription starts the
        // SDK again.
        return Single.create<InitializationResult> { emitter ->
            val maioConfig = adsConfig.providersConfiguration.maioConfig
            val mediaId = maioConfig?.mediaId

            // A missing maio config, a null mediaId and an empty string all take this path. The
            // failure is emitted as a success value carrying InitializationResultFail, not as an
            // Rx error.
            if (mediaId.isNullOrEmpty()) {
                emitter.onSuccess(InitializationResultFail("mediaId cannot be empty"))
                logger.debug(
                    "Maio SDK failed to initialize", mapOf(
                        "type" to LogType.SETUP,
                        "reason" to "Failed to initialize Maio SDK, reason: mediaId is empty"
                    )
                )
                return@create
            }

            // This lambda emits nothing on this path; the result comes later from the init
            // listener that the resolver builds around this emitter.
            bridge.initializeSdk(
                context,
                mediaId,
                dependencyResolver.createInitListener(emitter),
                isTestModeEnabled(adsConfig)
            )
        }.doOnSuccess { result ->
            initialized = result is InitializationResultSuccess
        }
    }

    /**
     * Test mode is on only when testMode equals FILL; any other mode, or a missing maio config,
     * gives false.
     */
    private fun isTestModeEnabled(adsConfig: AdsConfig): Boolean {
        val maioConfig = adsConfig.providersConfiguration.maioConfig
        return maioConfig?.testMode == AdsProviderTestMode.FILL
    }

    /**
     * When uninitialized, every type reports not cached. Once initialized, banners always count as
     * cached because nothing loads them ahead; other types ask the bridge.
     */
    private fun isCached(adType: AdType, placementId: String): Boolean {
        return when {
            !isInitialized() -> false
            adType == BANNER -> true
            else -> bridge.hasCache(placementId)
        }
    }

    /**
     * No ad is loaded and numberOfAds is ignored: the result only reports whether the bridge
     * already has an ad for placementId. Every outcome, failures included, goes out through
     * onSuccess.
     */
    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        return Single.create<AdCacheResult> { emitter ->
            when {
                !isInitialized() -> emitter.onSuccess(AdCacheResultProviderFail("Maio SDK is not initialized"))
                adType == BANNER -> emitter.onSuccess(AdCacheResultProviderFail("Banners do not cache"))
                // Native requests are refused with the companion constant.
                adType == NATIVE -> emitter.onSuccess(AdCacheResultProviderFail(DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS))
                else ->
                    emitter.onSuccess(
                        if (bridge.hasCache(placementId)) {
                            AdCacheResultSuccess()
                        } else {
                            AdCacheResultProviderFail("ad not ready to show")
                        }
                    )
            }
        }
    }

    /**
     * Follows isCached, so an initialized provider reports banners as Ready.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus =
        when {
            isCached(adType, placementId) -> AdsCacheStatus.Ready()
            else -> AdsCacheStatus.NotReady
        }

    /**
     * Dispatches on the ad type. Any type outside the four handled here gets a single view error
     * event and then completion from Observable.just, without the init check.
     */
    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {

        val placementId: String = showParameters.placementId
        return when (showParameters.adType) {
            BANNER -> showBanner()
            INTERSTITIAL -> showInterstitial(placementId)
            NATIVE -> showNativeAd()
            REWARDED_VIDEO -> showRewardedVideo(placementId)
            else -> return Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    /**
     * Observable.create defers both the init check and the show until subscription.
     */
    private fun showInterstitial(placementId: String): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter ->
            if (!checkInitialized(emitter)) {
                return@create
            }
            showInterstitial(placementId, emitter)
        }
    }

    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter ->
            if (!checkInitialized(emitter)) {
                return@create
            }
            showRewarded(placementId, emitter)
        }
    }

    private fun showNativeAd(): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter ->
            if (!checkInitialized(emitter)) {
                return@create
            }
            emitter.onNext(AdShowEvent.viewError(DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS))
            emitter.onComplete()
        }
    }

    override fun stopNativeAd(adView: NativeAdView) {
    }

    /**
     * When uninitialized, this emits a view error and completes the stream. Callers must return
     * right after a false result so that nothing more is emitted on the completed emitter.
     */
    private fun checkInitialized(emitter: ObservableEmitter<AdShowEvent>): Boolean {
        if (!isInitialized()) {
            emitter.onNext(AdShowEvent.viewError("provider is not initialized"))
            emitter.onComplete()
            return false
        }
        return true
    }

    /**
     * Rechecks the cache at show time. With no ad, the emitter gets a view error built from the
     * type's toString in lower case, then completes. Otherwise the stream stays open, and its
     * later events can come only from the listener passed to bridge.show.
     */
    private fun showInterstitial(zoneId: String, emitter: ObservableEmitter<AdShowEvent>) {
        if (!isCached(INTERSTITIAL, zoneId)) {
            logger.warning("attempting to show a non cached interstitial")
            emitter.onNext(AdShowEvent.viewError("attempting to show a non cached ${INTERSTITIAL.toString().toLowerCase()}"))
            emitter.onComplete()
            return
        }
        val listener = dependencyResolver.createDisplayListener(emitter, logger)
        bridge.show(zoneId, listener)
    }

    private fun showRewarded(zoneId: String, emitter: ObservableEmitter<AdShowEvent>) {
        if (!isCached(REWARDED_VIDEO, zoneId)) {
            logger.warning("attempting to show a non cached rewarded")
            emitter.onNext(AdShowEvent.viewError("attempting to show a non cached ${REWARDED_VIDEO.toString().toLowerCase()}"))
            emitter.onComplete()
            return
        }
        // Each rewarded show gets its own DefaultRewardHandler instance, which is passed with the
        // emitter into the display listener.
        val rewardHandler = DefaultRewardHandler()
        val listener = dependencyResolver.createDisplayListener(emitter, logger,rewardHandler)
        bridge.show(zoneId, listener)
    }

    /**
     * After the init check, a banner request always ends with a "banners not supported" view error
     * and completion.
     */
    private fun showBanner(): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter ->
            if (!checkInitialized(emitter)) {
                return@create
            }
            logger.debug("banners not supported")
            emitter.onNext(AdShowEvent.viewError("banners not supported"))
            emitter.onComplete()
        }
    }

    /**
     * Used by cache and showNativeAd to reject native ad requests.
     */
    companion object {
        const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"
    }
}
