/*
 * Adapts the Chartboost SDK to the app's waterfall interface (ProviderService) and
 * real-time-bidding interface (RealTimeBiddingProviderService). The class is also the SDK
 * delegate, so every SDK callback (initialized, cached, failed, displayed, clicked, closed,
 * rewarded) comes back into this object. Cache requests store a PlacementInfo per ad type in one
 * of two maps, one for waterfall and one for bids; a matching didCache callback resolves that
 * request and marks the entry ready. A show call checks the ready flag, clears it and asks the SDK
 * to show, then forwards later callbacks to the shared showEmitter. initWithProviderConfig must
 * run first, because it assigns context and initEmitter.
 */
package com.brirarix.libs.ads.adnets.chartboost

import android.content.Context

import androidx.annotation.Keep

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError
import com.chartboost.sdk.Privacy.model.GDPR
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.ChartboostProviderData
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters
import com.brirarix.libs.ads.core.domain.banner.Banner
import com.brirarix.libs.ads.core.domain.banner.BannerShowBidParameters
import com.brirarix.libs.ads.core.domain.banner.BannerShowParameters
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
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
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.util.EnumMap

@Keep
class ChartboostProvider : ChartboostDelegate(), ProviderService, RealTimeBiddingProviderService {

    /**
     * One pending or finished cache request: the Single emitter waiting for its result, the
     * placement it was made for, and whether the SDK has reported that placement as cached.
     */
    private data class PlacementInfo(
        val emitter: SingleEmitter<AdCacheResult>,
        val placementId: String,
        val ready: Boolean
    )

    private lateinit var context: Context // context is used by banner
    /**
     * Assigned only when initWithProviderConfig gets past its app id and signature checks;
     * didInitialize resolves it, so that callback depends on this assignment having happened.
     */
    private lateinit var initEmitter: SingleEmitter<InitializationResult>
    /**
     * Shared by interstitial and rewarded shows, waterfall and bid alike; each show subscription
     * overwrites it, so display, click and close callbacks reach only the most recently subscribed
     * show.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    private var didRewardVideo = false // set if got called rewarded in didCompleteRewardedVideo and return it in didCloseRewardedVideo
    /**
     * Waterfall requests keyed by AdType; an EnumMap holds at most one entry per type, so a new
     * cache call for a type replaces the earlier PlacementInfo and its emitter.
     */
    private val currentAds: MutableMap<AdType, PlacementInfo> = EnumMap<AdType, PlacementInfo>(AdType::class.java)
    /**
     * Same shape as currentAds but filled by cacheBid; both maps can hold an entry for the same
     * type at the same time.
     */
    private val currentRTBAds: MutableMap<AdType, PlacementInfo> = EnumMap<AdType, PlacementInfo>(AdType::class.java)

    /**
     * Becomes true only in the SDK's didInitialize callback, not when initWithProviderConfig
     * returns; the banner show paths check it.
     */
    private var initialized: Boolean = false

    private val log: Logger = Logger(ChartboostProvider::class, LoggingPackage.AD_NET)

    override val version: String = "8.4.3.12.0"

    override var gdprConsent: GDPRConsent = GDPRConsent.UNKNOWN
        // setting the value with UNKNOWN, setting it with the your provider
        set(value) {
            field = value
            log.debug("Setting GDPR consent to: $value")
            // GRANTED maps to BEHAVIORAL and NOT_GRANTED to NON_BEHAVIORAL; UNKNOWN leaves this
            // null, so nothing is sent to the SDK and only the field changes.
            var gdporConsent: GDPR.GDPR_CONSENT? = null
            when (value) {
                GDPRConsent.GRANTED -> {
                    gdporConsent = GDPR.GDPR_CONSENT.BEHAVIORAL
                }
                GDPRConsent.NOT_GRANTED -> {
                    gdporConsent = GDPR.GDPR_CONSENT.NON_BEHAVIORAL
                }
                else -> {}
            }
            // Before initWithProviderConfig assigns context, the value is only kept in the field;
            // initWithProviderConfig assigns it again after context is set, which is when a stored
            // consent reaches the SDK.
            if (gdporConsent != null && ::context.isInitialized) {
                Chartboost.addDataUseConsent(context, GDPR(gdporConsent))
            }
        }

    override var coppaStatus: CoppaStatus
        // updates the provider just to capture the privacy method,
        // DO NOT CHANGE THIS.
        get() = super.coppaStatus
        set(status) {
            super.coppaStatus = status
        }

    /**
     * Returns false for every regulation name, so callers treat no regulation as supported here.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        // true if the provider supports the regulationSupport
        // DO NOT CHANGE THIS.
        return false
    }

    override fun setRegulationStatus(regulation: Regulation, status: Boolean) {
        // updates the provider just to capture the privacy method
        super.setRegulationStatus(regulation, status)
    }

    override fun getProviderId(): String {
        return "chartboost"
    }

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {

        // Failures come out as onSuccess with an InitializationResultFail, never onError; success
        // is not emitted here but later from didInitialize through the stored initEmitter.
        return Single.create { emitter: SingleEmitter<InitializationResult> ->
            log.debug(
                "initWithProviderConfig",
                mapOf(Pair("type", LogType.SETUP),
                        Pair("config", adsConfig.providersConfiguration.chartboostConfig))
            )
            // define the context
            this.context = context

            val config = adsConfig.providersConfiguration.chartboostConfig
            // A missing chartboostConfig gives empty strings for both values, so the first check
            // below reports missing-app-id.
            val appId = config?.appId ?: ""
            val appSignature = config?.signature ?: ""

            // The app id is checked first: with both the id and the signature empty the result is
            // missing-app-id, and in either fail case the SDK is never started.
            when {
                appId.isEmpty() -> emitter.onSuccess(InitializationResultFail("missing-app-id"))
                appSignature.isEmpty() -> emitter.onSuccess(InitializationResultFail("missing-app-signature"))
                else -> {
                    // context was assigned above, so reassigning gdprConsent on the next line
                    // passes the consent reader's value through the setter to the SDK before
                    // startWithAppId is called.
                    initEmitter = emitter
                    // if we have consent already, we need it to also call the addDataUseConsent with the consent api
                    gdprConsent = regulationConsentReader.getGdprConsent()
                    Chartboost.startWithAppId(context, appId, appSignature)
                    // Disable automatically cache any assets fetched by the SDK.
                    Chartboost.setAutoCacheAds(false)
                    Chartboost.setDelegate(this)
                }
            }
        }
    }

    override fun setHasGDPRConsent(status: Boolean) {
        // Goes through the gdprConsent setter, which sends to the SDK only once
        // initWithProviderConfig has assigned context.
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        // used when the user does not have enough years or
        // is not at the right location to give consent
    }

    /**
     * A BANNER request must arrive as BannerShowParameters, or the cast throws; types other than
     * the four handled get a single viewError event.
     */
    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        return when (showParameters.adType) {
            AdType.INTERSTITIAL -> showInterstitial(placementId)
            AdType.BANNER -> {
                showBanner(placementId, (showParameters as BannerShowParameters).banner)
            }
            AdType.REWARDED_VIDEO -> showRewardedVideo(placementId)
            AdType.NATIVE -> showNativeAd(placementId)
            else -> Observable.just(AdShowEvent.viewError("" + showParameters.adType + " not supported"))
        }
    }

    private fun showInterstitial(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug(
                "showInterstitial",
                mapOf(Pair("type", LogType.AD_NET),
                        Pair("placementId", placementId))
            )
            // Stored before the readiness check, so even the not-ready error goes through this
            // emitter.
            showEmitter = emitter

            // Readiness depends only on the INTERSTITIAL entry's flag in currentAds; the
            // placementId given here is not compared with the cached one.
            if (!hasCache(AdType.INTERSTITIAL, placementId)) {
                showEmitter.onNext(AdShowEvent.viewError("InterstitialNotReadyToShowFromWtf"))
                showEmitter.onComplete()
            } else {
                // The ready flag is cleared before the SDK show, so a second show of the same type
                // fails with the not-ready error until another cache call and didCacheInterstitial
                // mark it ready again.
                resetWaterfallCacheState(AdType.INTERSTITIAL)
                Chartboost.showInterstitial(placementId)
            }
        }
    }

    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug(
                "showRewardedVideo",
                mapOf(Pair("type", LogType.AD_NET),
                        Pair("placementId", placementId))
            )
            showEmitter = emitter

            if (!hasCache(AdType.REWARDED_VIDEO, placementId)) {
                showEmitter.onNext(AdShowEvent.viewError("VideoNotReadyToShowFromWtf"))
                showEmitter.onComplete()
            } else {
                resetWaterfallCacheState(AdType.REWARDED_VIDEO)
                Chartboost.showRewardedVideo(placementId)
            }
        }
    }

    private fun showBanner(placementId: String, banner: Banner): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug(
                "showBanner",
                mapOf(Pair("type", LogType.AD_NET),
                        Pair("placementId", placementId))
            )

            // Banners skip the cache maps entirely and only require that didInitialize has fired.
            if (!isInitialized()) {
                emitter.onNext(AdShowEvent.viewError("Provider not initialized"))
                emitter.onComplete()
                return@create
            }

            // The banner view gets this emitter directly, so banner events do not pass through the
            // shared showEmitter.
            banner.addBannerView(ChartboostBanner(context, placementId, emitter))
        }
    }

    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        return Single.create<AdCacheResult> { emitter ->
            log.debug(
                "cache",
                mapOf(Pair("type", LogType.AD_NET),
                        Pair("adType", adType),
                        Pair("placementId", placementId))
            )
            // Stored before the SDK call with ready false, so a didCache or didFailToLoad callback
            // for this placement can find its emitter by matching placementId.
            currentAds[adType] = PlacementInfo(emitter, placementId, false)
            when (adType) {
                AdType.INTERSTITIAL -> Chartboost.cacheInterstitial(placementId)
                AdType.REWARDED_VIDEO -> Chartboost.cacheRewardedVideo(placementId)
                // Banner and native requests fail at once, yet the entry written above stays in
                // the map with ready false.
                AdType.BANNER -> emitter.onSuccess(AdCacheResultProviderFail("cannot cache banners"))
                AdType.NATIVE -> emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                else -> {}
            }
        }
    }

    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        return if (hasCache(adType, placementId)) {
            AdsCacheStatus.Ready()
        } else AdsCacheStatus.NotReady
    }

    /**
     * Example: after cache(INTERSTITIAL, "a") is marked ready, hasCache(INTERSTITIAL, "b") also
     * returns true because only the type's flag is read; a missing entry gives false.
     */
    private fun hasCache(adType: AdType, placementId: String): Boolean {
        log.debug(
            "hasCache",
            mapOf(Pair("type", LogType.AD_NET),
                    Pair("adType", adType),
                    Pair("placementId", placementId))
        )
        // depending on your implementation, you might want to verify other parameters
        return currentAds[adType]?.ready ?: false
    }

    // should create native ad objects at this phase if necessary (google / fb)
    // before returning Observable.
    private fun showNativeAd(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug(
                "showNativeAd",
                mapOf(Pair("type", LogType.AD_NET),
                        Pair("placementId", placementId))
            )
            // Native ads are never shown on the waterfall path: each subscription gets one
            // viewError and completes.
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            emitter.onComplete()
        }
    }

    override fun stopNativeAd(adView: NativeAdView) {
        // some providers might need to do some extra work when it's time to stop actual nativead
    }

    override fun stopNativeAdBid(adView: NativeAdView) {
    }

    /**
     * The same data is returned for every adType; the SDK version comes from Chartboost at call
     * time.
     */
    override fun getProviderData(adType: AdType): ChartboostProviderData {
        return ChartboostProviderData(getProviderId(), "Chartboost-Android-SDK", Chartboost.getSDKVersion())
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Sets the flag before resolving initEmitter, so anything reacting to the success already sees
     * isInitialized() as true.
     */
    override fun didInitialize() {
        initialized = true
        initEmitter.onSuccess(InitializationResultSuccess())
    }

    override fun didCacheInterstitial(location: String) {
        log.debug("didCacheInterstitial", mapOf(Pair("type", LogType.AD_NET), Pair("placementId", location)))

        // Both maps are checked independently: if the waterfall and bid entries both hold
        // placement "x", one didCacheInterstitial("x") resolves both emitters and marks both
        // ready.
        if (isClassicPlacement(AdType.INTERSTITIAL, location)) readyThePlacement(AdType.INTERSTITIAL, currentAds)
        if (isRtbPlacement(AdType.INTERSTITIAL, location)) readyThePlacement(AdType.INTERSTITIAL, currentRTBAds)
    }

    override fun didCacheRewardedVideo(location: String) {
        log.debug("didCacheRewardedVideo", mapOf(Pair("type", LogType.AD_NET), Pair("placementId", location)))
        if (isClassicPlacement(AdType.REWARDED_VIDEO, location)) readyThePlacement(AdType.REWARDED_VIDEO, currentAds)
        if (isRtbPlacement(AdType.REWARDED_VIDEO, location)) readyThePlacement(AdType.REWARDED_VIDEO, currentRTBAds)
    }

    override fun didFailToLoadInterstitial(location: String, error: CBError.CBImpressionError) {
        log.debug(
            "didFailToLoadInterstitial",
            mapOf(Pair("type", LogType.AD_NET),
                    Pair("error", error.toString()),
                    Pair("placementId", location))
        )
        if (isClassicPlacement(AdType.INTERSTITIAL, location))
            // A load failure is sent as onSuccess with a provider-fail result whose exception
            // carries the error's ordinal as its code; the entry is not touched, so its ready flag
            // stays false.
            currentAds[AdType.INTERSTITIAL]?.emitter?.onSuccess(AdCacheResultProviderFail(error.toString(), ChartboostProviderException(AdType.INTERSTITIAL, error.ordinal)))
        if (isRtbPlacement(AdType.INTERSTITIAL, location))
            currentRTBAds[AdType.INTERSTITIAL]?.emitter?.onSuccess(AdCacheResultProviderFail(error.toString(), ChartboostProviderException(AdType.INTERSTITIAL, error.ordinal)))
    }

    override fun didFailToLoadRewardedVideo(location: String, error: CBError.CBImpressionError) {
        log.debug(
            "didFailToLoadRewardedVideo",
            mapOf(Pair("type", LogType.AD_NET),
                    Pair("error", error.toString()),
                    Pair("placementId", location))
        )
        if (isClassicPlacement(AdType.REWARDED_VIDEO, location))
            // Same routing as the interstitial failure above, applied to the REWARDED_VIDEO
            // entries of both maps.
            currentAds[AdType.REWARDED_VIDEO]?.emitter?.onSuccess(AdCacheResultProviderFail(error.toString(), ChartboostProviderException(AdType.REWARDED_VIDEO, error.ordinal)))
        if (isRtbPlacement(AdType.REWARDED_VIDEO, location))
            currentRTBAds[AdType.REWARDED_VIDEO]?.emitter?.onSuccess(AdCacheResultProviderFail(error.toString(), ChartboostProviderException(AdType.REWARDED_VIDEO, error.ordinal)))
    }

    override fun didDisplayInterstitial(location: String) {
        log.debug("didDisplayInterstitial", mapOf(Pair("type", LogType.AD_NET)))
        // Forwarded to whatever show subscription last set showEmitter, whether it came from the
        // waterfall or the bid path.
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun didDisplayRewardedVideo(location: String) {
        log.debug("didDisplayRewardedVideo", mapOf(Pair("type", LogType.AD_NET)))
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun didCompleteRewardedVideo(location: String, reward: Int) {
        log.debug("didCompleteRewardedVideo", mapOf(Pair("type", LogType.AD_NET)))
        // Only records that a reward happened; the event is emitted on close, and the reward
        // amount is not used.
        didRewardVideo = true
    }

    override fun didCloseInterstitial(location: String) {
        log.debug("didCloseInterstitial", mapOf(Pair("type", LogType.AD_NET)))
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun didCloseRewardedVideo(location: String) {
        log.debug("didCloseRewardedVideo", mapOf(Pair("type", LogType.AD_NET)))
        // The reward outcome is emitted before viewClosed, so subscribers learn whether the video
        // paid out before they see the close.
        if (!didRewardVideo) {
            showEmitter.onNext(AdShowEvent.videoNotRewarded())
        } else {
            showEmitter.onNext(AdShowEvent.videoRewarded())
        }
        // Cleared after every close so the next rewarded video starts as not rewarded unless its
        // own didCompleteRewardedVideo fires.
        didRewardVideo = false
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun didClickInterstitial(location: String) {
        log.debug("didClickInterstitial", mapOf(Pair("type", LogType.AD_NET)))
        // Clicks from both waterfall and bid interstitials land on the same shared emitter.
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun didClickRewardedVideo(location: String) {
        log.debug("didClickRewardedVideo", mapOf(Pair("type", LogType.AD_NET)))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    /**
     * A missing entry is ignored. Otherwise the entry's emitter is resolved with success and the
     * entry is replaced by a copy with ready true, keeping the same emitter and placementId;
     * RxJava ignores a later onSuccess on a Single that has already finished.
     */
    private fun readyThePlacement(adType: AdType, placementsMap: MutableMap<AdType, PlacementInfo>) {
        with(placementsMap[adType]) {
            if (this != null) {
                emitter.onSuccess(AdCacheResultSuccess())
                placementsMap[adType] = copy(ready = true)
            }
        }
    }

    /**
     * Matches the SDK's location string to the placementId stored for that type; with no entry the
     * comparison is null against a String, which gives false.
     */
    private fun isClassicPlacement(adType: AdType, placementId: String) = currentAds[adType]?.placementId == placementId
    private fun isRtbPlacement(adType: AdType, placementId: String) = currentRTBAds[adType]?.placementId == placementId

    //region rtb

    override fun cacheBid(cacheBidParams: CacheBidParams): Single<AdCacheResult> {
        // The bid payload is handed to the SDK cache call with the placement, and the result
        // arrives later through the same didCache and didFailToLoad callbacks as waterfall
        // caching.
        return Single.create { emitter: SingleEmitter<AdCacheResult> ->
            log.debug("cacheBid", mapOf(Pair("type", LogType.AD_NET)))

            val placementId = cacheBidParams.placementId
            val payload = cacheBidParams.payload

            when (cacheBidParams.adType) {
                AdType.INTERSTITIAL -> Chartboost.cacheInterstitial(placementId, payload)
                AdType.REWARDED_VIDEO -> Chartboost.cacheRewardedVideo(placementId, payload)
                AdType.BANNER -> emitter.onSuccess(AdCacheResultProviderFail("BannersNotSupported"))
                AdType.NATIVE -> emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromRtb"))

                else -> {}
            }

            // This entry is written after the SDK call, and it is written for banner and native
            // too, even though those were already failed above.
            currentRTBAds[cacheBidParams.adType] = PlacementInfo(emitter, placementId, false)
        }
    }

    override fun cacheBidStatus(adType: AdType): AdsCacheStatus {
        return if (hasBidCache(adType)) {
            AdsCacheStatus.Ready()
        } else AdsCacheStatus.NotReady
    }

    /**
     * Readiness for bids is read from the type's entry alone, since showBid carries no placement
     * to compare.
     */
    private fun hasBidCache(adType: AdType): Boolean {
        log.debug(
            "hasBidCache",
            mapOf(Pair("type", LogType.AD_NET), Pair("adType", adType))
        )
        // depending on your implementation, you might want to verify other parameters
        return currentRTBAds[adType]?.ready ?: false
    }

    override fun showBid(parameters: ShowBidParameters): Observable<AdShowEvent> {
        return when (parameters.adType) {
            AdType.INTERSTITIAL -> showInterstitialBid()
            AdType.BANNER -> {
                showBannerBid(parameters as BannerShowBidParameters)
            }
            AdType.REWARDED_VIDEO -> showRewardedVideoBid()
            AdType.NATIVE -> showNativeAdBid()
            else -> Observable.just(AdShowEvent.viewError("" + parameters.adType + " not supported"))
        }
    }

    private fun showInterstitialBid(): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug("showInterstitialBid", mapOf(Pair("type", LogType.AD_NET)))
            showEmitter = emitter

            if (hasBidCache(AdType.INTERSTITIAL)) {
                resetRtbCacheState(AdType.INTERSTITIAL)
                // The !! holds because hasBidCache was true, so the entry exists, and
                // resetRtbCacheState keeps placementId when it copies the entry with ready false.
                Chartboost.showInterstitial(currentRTBAds[AdType.INTERSTITIAL]!!.placementId)
            } else {
                showEmitter.onNext(AdShowEvent.viewError("InterstitialNotReadyToShowFromRtb"))
                showEmitter.onComplete()
            }
        }
    }

    // should create native ad objects at this phase if necessary (google / fb)
    // before returning Observable.
    private fun showNativeAdBid(): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug("showNativeAdBid", mapOf(Pair("type", LogType.AD_NET)))
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromRtb"))
            emitter.onComplete()
        }
    }

    private fun showRewardedVideoBid(): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug("showRewardedBid", mapOf(Pair("type", LogType.AD_NET)))
            showEmitter = emitter

            if (hasBidCache(AdType.REWARDED_VIDEO)) { // if we have a cache
                resetRtbCacheState(AdType.REWARDED_VIDEO)
                // Same order as the interstitial bid: clear the ready flag first, then show the
                // placement still stored in the bid entry.
                Chartboost.showRewardedVideo(currentRTBAds[AdType.REWARDED_VIDEO]!!.placementId)
            } else {
                showEmitter.onNext(AdShowEvent.viewError("VideoNotReadyToShowFromRtb"))
                showEmitter.onComplete()
            }
        }
    }

    private fun showBannerBid(bannerShowBidParams: BannerShowBidParameters): Observable<AdShowEvent> {
        return Observable.create { emitter: ObservableEmitter<AdShowEvent> ->
            log.debug(
                "showBannerBid",
                mapOf(Pair("type", LogType.AD_NET),
                        Pair("placementId", bannerShowBidParams.placementId))
            )

            if (!isInitialized()) {
                emitter.onNext(AdShowEvent.viewError("Provider not initialized"))
                emitter.onComplete()
                return@create
            }

            // Unlike the waterfall banner, the bid payload is passed to the banner view together
            // with the placement and the emitter.
            bannerShowBidParams.banner.addBannerView(
                ChartboostBanner(context, bannerShowBidParams.placementId, emitter, bannerShowBidParams.payload))
        }
    }

    private fun resetRtbCacheState(adType: AdType) = resetCacheState(adType, currentRTBAds)
    private fun resetWaterfallCacheState(adType: AdType) = resetCacheState(adType, currentAds)

    /**
     * Replaces the entry with a copy whose ready flag is false, keeping its emitter and
     * placementId; a type with no entry is left without one.
     */
    private fun resetCacheState(adType: AdType, adsCache: MutableMap<AdType, PlacementInfo>) {
        with(adsCache[adType]) {
            if (this != null) {
                adsCache[adType] = copy(ready = false)
            }
        }
    }
    //endregion
}
