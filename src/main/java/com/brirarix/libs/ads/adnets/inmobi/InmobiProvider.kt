/*
 * Adapts the InMobi SDK to the ad library's provider contracts, covering both waterfall caching
 * and real-time bidding. Waterfall interstitials and rewarded videos are cached per placement id
 * in interstitialHandlers and later shown from that same map. Bidding handlers live in
 * interstitialRTBHandlers, keyed by ad type, and go through cacheBid and showBid. Each cache or
 * show call returns a Single or Observable whose emitter is handed to a listener or banner view,
 * so results arrive from SDK callbacks rather than from the method itself. GDPR consent changes
 * reach the SDK as a JSON object, and banners and native ads are refused or handled separately on
 * both paths.
 */
package com.brirarix.libs.ads.adnets.inmobi

import android.content.Context

import androidx.annotation.Keep

import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters
import com.brirarix.libs.ads.core.domain.banner.Banner
import com.brirarix.libs.ads.core.domain.banner.BannerShowParameters
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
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
import io.reactivex.Single
import io.reactivex.SingleEmitter

import org.json.JSONException

@Keep
internal class InmobiProvider @JvmOverloads constructor(
    internal val dependencyFactory: DependencyFactory = DependencyFactory()
) : ProviderService, RealTimeBiddingProviderService {

    override val version = "10.0.1.12.0"

    /**
     * Nothing runs until subscription. sessionService is accepted but not forwarded to the
     * subscribe logic.
     */
    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // The provider instance itself is passed along with the config, context, consent reader
        // and bidding logger.
        return Single.create(
            InitWithProviderConfigOnSubscribe(
                this,
                adsConfig,
                context,
                regulationConsentReader,
                realTimeBiddingLogger
            )
        )
    }

    // region ProviderService

    override val providerId = "inmobi"

    /**
     * The backing field is updated for every value, but the SDK is told only about GRANTED or
     * NOT_GRANTED. Any other value, such as UNKNOWN, leaves the SDK's previous consent in place.
     */
    override var gdprConsent = GDPRConsent.UNKNOWN
        @Throws(JSONException::class)
        set(value) {
            field = value

            (log as SMLogger).debug("Setting GDPR consent to: $value")

            // Maps the enum to a nullable Boolean so that a single null check below can skip the
            // SDK call.
            val gdpr = when (value) {
                GDPRConsent.GRANTED -> true
                GDPRConsent.NOT_GRANTED -> false
                else -> null
            }

            // For example, GRANTED sends {"gdpr_consent_available": true, "gdpr": "1"}, while
            // NOT_GRANTED sends the same key set to false with "gdpr" set to "0".
            gdpr?.let {
                val consent = dependencyFactory.createJSONObject()
                consent.put("gdpr_consent_available", it)
                consent.put("gdpr", if (it) "1" else "0")
                InMobiSdk.updateGDPRConsent(consent)
            }
        }


    /**
     * Inside this class it is only read, by cache, which refuses to load anything while it is
     * false.
     */
    override var initialized = false

    /**
     * Claims support for every regulation string it is given.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        return true
    }

    /**
     * Routes through the gdprConsent setter, so the stored value and the SDK update stay in step.
     */
    @Throws(JSONException::class)
    override fun setHasGDPRConsent(status: Boolean) {
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    /**
     * A true status sends consent as available but with "gdpr" set to "0"; false does nothing at
     * all. The gdprConsent field is left untouched either way.
     */
    @Throws(JSONException::class)
    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        if (status) {
            val consent = dependencyFactory.createJSONObject()
            consent.put("gdpr_consent_available", status)
            consent.put("gdpr", "0")
            InMobiSdk.updateGDPRConsent(consent)
        }
    }


    // endregion

    lateinit var context: Context

    /**
     * One waterfall handler per placement id. A later cache call for the same placement replaces
     * the earlier handler, so show always uses the most recently cached one.
     */
    private val interstitialHandlers = mutableMapOf<String, InmobiInterstitialHandler>()

    // Real Time Bidding

    internal val interstitialRTBHandlers = mutableMapOf<AdType, InmobiInterstitialHandler>()

    /**
     * Shared by every cache and show path for debug and warning output.
     */
    internal val log = Logger(InmobiProvider::class, LoggingPackage.AD_NET)

    /**
     * Builds an interstitial for the placement, wraps it in a bidding handler and preloads it
     * right away. This method does not register the handler in interstitialRTBHandlers.
     */
    internal fun createRTBHandler(
        placementId: String,
        adType: AdType,
        rtbLogger: RealTimeBiddingLogger
    ): RTBInterstitialHandler {
        val inmobiInterstitial = createInterstitialAd(placementId)
        val rtbHandler = dependencyFactory.createRTBInterstitialHandler(
            adType,
            placementId,
            inmobiInterstitial,
            rtbLogger
        )
        rtbHandler.preload()

        return rtbHandler
    }

    /**
     * Each call yields a brand-new SDK interstitial, so re-caching a placement never reuses an
     * earlier ad object.
     */
    private fun createWaterfallHandler(placementId: String): WaterfallInterstitialHandler {
        val interstitial = createInterstitialAd(placementId)
        return dependencyFactory.createWaterfallInterstitialHandler(interstitial)
    }

    /**
     * Requires context to be set and placementId to be numeric; a value such as "abc" makes toLong
     * throw a NumberFormatException.
     */
    private fun createInterstitialAd(placementId: String): InMobiInterstitial {
        // The handlers attach their own listeners; this one only satisfies the constructor
        val dummyListener = object : InterstitialAdEventListener() {}
        return InMobiInterstitial(
            context,
            placementId.toLong(),
            dummyListener
        )
    }

    /**
     * Only rewarded video gets a handler that grants rewards. Every other type, interstitial
     * included, gets the no-reward variant.
     */
    private fun createRewardHandler(
        adType: AdType
    ): InmobiRewardHandler =
        when (adType) {
            AdType.REWARDED_VIDEO -> InmobiDefaultRewardHandler()
            else -> InmobiNoRewardHandler()
        }

    // region cache

    override fun cache(
        adType: AdType, placementId: String, numberOfAds: Int
    ): Single<AdCacheResult> {
        // The emitter is passed into InterstitialCacheListener, so on the success path the Single
        // resolves from load callbacks rather than in this block.
        return Single.create { em: SingleEmitter<AdCacheResult> ->
            log.debug("cache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))

            if (!initialized) {
                em.onSuccess(AdCacheResultProviderFail("inmobi is not yet initialized"))
            } else {
                when (adType) {
                    AdType.BANNER -> em.onSuccess(AdCacheResultProviderFail("cannot cache banners"))
                    AdType.NATIVE -> em.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                    else -> {
                        // The handler is stored before load starts, so cacheStatus and show can
                        // find it even while the load is still in progress.
                        val producer = createWaterfallHandler(placementId)
                        val rewardHandler = createRewardHandler(adType)
                        interstitialHandlers[placementId] = producer
                        producer.load(
                            InterstitialCacheListener(
                                em,
                                producer,
                                rewardHandler
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Ready() is built fresh on each call, while NotReady is a single shared value.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        return if (isCached(adType, placementId))
            AdsCacheStatus.Ready()
        else
            AdsCacheStatus.NotReady
    }

    private fun isCached(adType: AdType, placementId: String): Boolean {
        log.debug("isCached", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))

        return when (adType) {
            // Banners always report as cached because they load when shown rather than through
            // cache.
            AdType.BANNER -> true
            else -> {
                val handler = interstitialHandlers[placementId]
                // An unknown placement has no handler, so it reports not cached instead of
                // failing.
                handler?.hasCache() ?: false
            }
        }
    }

    // endregion

    // region show

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        return when (showParameters.adType) {
            // Banner parameters must be BannerShowParameters, or the cast throws a
            // ClassCastException.
            AdType.BANNER -> showBanner(showParameters.placementId, (showParameters as BannerShowParameters).banner)
            AdType.INTERSTITIAL -> showInterstitial(showParameters.placementId)
            AdType.NATIVE -> showNativeAd(showParameters.placementId)
            AdType.REWARDED_VIDEO -> showRewardedVideo(showParameters.placementId)
            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    private fun showInterstitial(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showInterstitial", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            // Only the placement id is looked up, not the type it was cached as, so the reward
            // behavior depends on which show method is called.
            val producer = interstitialHandlers[placementId]
            if (producer == null) {
                emitter.onNext(AdShowEvent.viewError("NoHandlerForAdType"))
                emitter.onComplete()
                return@create
            }

            val rewardHandler = createRewardHandler(AdType.INTERSTITIAL)
            producer.show(InterstitialShowListener(emitter, producer, rewardHandler))
        }
    }

    /**
     * Identical to showInterstitial except for the reward handler, which grants rewards here.
     */
    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showRewardedVideo", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            val producer = interstitialHandlers[placementId]
            if (producer == null) {
                emitter.onNext(AdShowEvent.viewError("NoHandlerForAdType"))
                emitter.onComplete()
                return@create
            }

            val rewardHandler = createRewardHandler(AdType.REWARDED_VIDEO)
            producer.show(InterstitialShowListener(emitter, producer, rewardHandler))
        }
    }

    private fun showBanner(placementId: String, banner: Banner): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showBanner", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            // A placement id that isn't numeric falls back to 0. The emitter goes to the banner
            // view, and the events on this stream come from that view.
            val adView = InmobiBanner(context, placementId.toLongOrNull() ?: 0L, emitter)
            banner.addBannerView(adView)
        }
    }

    /**
     * Native ads are never shown by this provider, so there is nothing to release here.
     */
    override fun stopNativeAd(adView: NativeAdView) {}

    private fun showNativeAd(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showNativeAd", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            emitter.onComplete()
        }
    }

    // endregion

    // region RealTimeBiddingProviderService

    override fun getProviderData(adType: AdType) =
        interstitialRTBHandlers[adType]?.getProviderData()


    /**
     * Unlike cache, this reuses the handler already registered for the ad type instead of creating
     * one, and it does not check initialized.
     */
    override fun cacheBid(cacheBidParams: CacheBidParams): Single<AdCacheResult> {
        return Single.create { em: SingleEmitter<AdCacheResult> ->
            log.debug("cacheBid", mapOf("type" to LogType.AD_NET, "cacheBidParams" to cacheBidParams))

            val adType = cacheBidParams.adType
            when (adType) {
                AdType.BANNER -> em.onSuccess(AdCacheResultProviderFail("cannot cache banners"))
                AdType.NATIVE -> em.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromRtb"))
                else -> {
                    val producer = interstitialRTBHandlers[cacheBidParams.adType]
                    if (producer == null) {
                        // Reports a failure when no handler has been registered for this ad type.
                        em.onSuccess(AdCacheResultProviderFail("NoHandlerForAdType"))
                    } else {
                        val rewardHandler = createRewardHandler(cacheBidParams.adType)
                        producer.load(
                            InterstitialCacheListener(
                                em,
                                producer,
                                rewardHandler
                            )
                        )
                    }
                }
            }
        }
    }


    override fun cacheBidStatus(adType: AdType): AdsCacheStatus {
        return if (isBidCached(adType))
            AdsCacheStatus.Ready()
        else
            AdsCacheStatus.NotReady
    }

    /**
     * Keyed only by ad type, so there is at most one cached bid per type at a time.
     */
    private fun isBidCached(adType: AdType): Boolean {
        log.debug("isBidCached", mapOf("type" to LogType.AD_NET, "adType" to adType))

        val producer = interstitialRTBHandlers[adType]
        return producer?.hasCache() ?: false
    }

    override fun showBid(parameters: ShowBidParameters): Observable<AdShowEvent> {
        return when (parameters.adType) {
            AdType.BANNER -> showBannerBid()
            AdType.INTERSTITIAL -> showInterstitialBid()
            AdType.NATIVE -> showNativeAdBid()
            AdType.REWARDED_VIDEO -> showRewardedVideoBid()
            else -> Observable.just(
                AdShowEvent.viewError("${parameters.adType} not supported")
            )
        }
    }

    /**
     * Shows the single interstitial bid handler. A missing handler yields one error event and
     * completes the stream.
     */
    private fun showInterstitialBid(): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showInterstitialBid", mapOf("type" to LogType.AD_NET))
            val producer = interstitialRTBHandlers[AdType.INTERSTITIAL]

            if (producer == null) {
                emitter.onNext(AdShowEvent.viewError("NoHandlerForAdType"))
                emitter.onComplete()
                return@create
            }

            val rewardHandler = createRewardHandler(AdType.INTERSTITIAL)
            producer.show(InterstitialShowListener(emitter, producer, rewardHandler))
        }
    }


    /**
     * Same flow as showInterstitialBid, but with the rewarding handler and the rewarded-video
     * slot.
     */
    private fun showRewardedVideoBid(): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showRewardedVideoBid", mapOf("type" to LogType.AD_NET))

            val producer = interstitialRTBHandlers[AdType.REWARDED_VIDEO]

            if (producer == null) {
                emitter.onNext(AdShowEvent.viewError("NoHandlerForAdType"))
                emitter.onComplete()
                return@create
            }

            val rewardHandler = createRewardHandler(AdType.REWARDED_VIDEO)
            producer.show(InterstitialShowListener(emitter, producer, rewardHandler))
        }
    }

    /**
     * fromCallable emits exactly one error event and then completes; it also logs a warning on
     * each subscription.
     */
    private fun showBannerBid(): Observable<AdShowEvent> {
        return Observable.fromCallable {
            log.warning("rtb banners not implemented", mapOf("type" to LogType.AD_NET))
            return@fromCallable (AdShowEvent.viewError("BannersNotSupported"))
        }
    }

    override fun stopNativeAdBid(adView: NativeAdView) {}

    /**
     * Always emits one error event and completes, mirroring showNativeAd on the waterfall path.
     */
    private fun showNativeAdBid(): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showNativeAdBid", mapOf("type" to LogType.AD_NET))
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromRtb"))
            emitter.onComplete()
        }
    }

    // endregion
}
