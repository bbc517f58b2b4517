/*
 * Connects the Mintegral SDK to the ads core as a provider that works only through real-time
 * bidding: the waterfall cache and show calls answer with fixed failures, and every banner path
 * reports that banners are unsupported. initWithProviderConfig checks the app id and key, then
 * initializeRtb checks the RTB configuration and starts the SDK through the bridge. The SDK's
 * listener completes the stored init emitter and sets rtbInitialized. After that, cacheBid records
 * the bid in rtbBids and builds a fresh rewarded or interstitial handler that loads the bid
 * payload; showBid displays from that handler and then discards both the handler and the bid.
 * Listeners built by dependencyResolver receive the Rx emitters, so cache and show results come
 * from SDK callbacks rather than from these methods.
 */
package com.brirarix.libs.ads.adnets.mintegral

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep

import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.SDKInitStatusListener
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.BannerShowBidParams
import com.brirarix.libs.ads.core.domain.auctions.BidRequestProviderData
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.MintegralProviderData
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.banner.Banner
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.domain.providers.InitializationResultFail
import com.brirarix.libs.ads.core.domain.providers.InitializationResultSuccess
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The SDK access and the listener construction both come in through the constructor, with default
 * implementations. A caller can pass its own bridge and resolver so that no real SDK is touched.
 */
@Keep
class MintegralProvider(
    private val bridge: MintegralBridge = DefaultMintegralBridge(),
    private val dependencyResolver: DependencyResolver = DependencyResolverImpl()
) : ProviderService, RealTimeBiddingProviderService {

  /**
   * These fields are assigned only on the fully configured init path, in initWithProviderConfig's
   * else branch and in initializeRtb. isInitialized checks them before any cache or show call
   * reads them.
   */
  private lateinit var context: Context
  private lateinit var rtbSdk: MBridgeSDK

  /**
   * The same emitter is completed either by initializeRtb's failure branches or later by the SDK
   * init listener. It must therefore be assigned before initializeRtb runs, or those calls would
   * hit an uninitialized lateinit.
   */
  private lateinit var initEmitter: SingleEmitter<InitializationResult>
  private val log: Logger = Logger(MintegralProvider::class, LoggingPackage.AD_NET)

  /**
   * Becomes true only in onInitSuccess. It gates the consent forwarding, hasBidCache and
   * setUserCantGiveGDPRConsent.
   */
  private var rtbInitialized: Boolean = false
  private var rtbRewardVideoHandler: BidRewardedHandler? = null
  private var rtbInterstitialHandler: BidInterstitialHandler? = null

  /**
   * Holds at most one pending bid per ad type. cacheRtbAd overwrites the entry, and a successful
   * show removes it, so a bid is treated as cached only while it has an entry here and its handler
   * also reports isBidReady.
   */
  private val rtbBids: MutableMap<AdType, CacheBidParams> = mutableMapOf()

  private lateinit var adsConfiguration: AdsConfig
  /**
   * The value is always stored, but it is passed to setConsentStatus only after SDK init
   * succeeded. Earlier values are kept in the field and nothing is replayed when init finishes.
   */
  override var gdprConsent: GDPRConsent = GDPRConsent.UNKNOWN
    set(value) {
      field = value
      if (!rtbInitialized) return
      log.debug("Setting GDPR consent to: $value")
      setConsentStatus(context, rtbSdk, value)
    }

  override val version: String = "15.5.51.9.0"
  override val providerId: String = "mintegral"

  /**
   * Both start empty, and getProviderData reports them as they are. sdkVersion is set only once
   * the app id and key pass the checks, and buyerId only when an RTB entry for this provider has a
   * non-empty application id.
   */
  private var sdkVersion: String = ""
  private var buyerId: String = ""

  // region Initialization
  @SuppressLint("CheckResult")
  override fun initWithProviderConfig(
    context: Context,
    adsConfig: AdsConfig,
    realTimeBiddingLogger: RealTimeBiddingLogger,
    regulationConsentReader: RegulationConsentReader,
    sessionService: SessionService
  ): Single<InitializationResult> {
    // subscribeOn runs the whole creation block, including the SDK start, on the Android main
    // thread. On the success path the Single does not complete here; it completes later, when the
    // SDK listener calls initEmitter.
    return Single
        .create<InitializationResult> { emitter ->
          log.debug("initWithProviderConfig",
              mapOf("type" to LogType.SETUP, "config" to adsConfig.providersConfiguration.mintegralConfig))
          // A missing mintegralConfig and an empty value are treated alike. Both become "", which
          // the checks below reject before any state is touched.
          val appId: String = adsConfig.providersConfiguration.mintegralConfig?.appId ?: ""
          val appKey: String = adsConfig.providersConfiguration.mintegralConfig?.appKey ?: ""

          // The checks run in order, so a config lacking both the id and the key reports only
          // "missing-app-id". Both failures are emitted with onSuccess carrying a fail result,
          // never with onError.
          when {
            appId.isEmpty() -> {
              log.warning("Mintegral is set to be used but AppId parameter is missing",
                  mapOf("type" to LogType.SETUP, "sdkVersion" to sdkVersion))
              emitter.onSuccess(InitializationResultFail("missing-app-id"))
            }
            appKey.isEmpty() -> {
              log.warning("Mintegral is set to be used but AppKey parameter is missing",
                  mapOf("type" to LogType.SETUP, "sdkVersion" to sdkVersion))
              emitter.onSuccess(InitializationResultFail("missing-app-key"))
            }
            else -> {
              initEmitter = emitter
              sdkVersion = "MAL_15.5.51"
              this.context = context
              this.adsConfiguration = adsConfig

              // Everything initializeRtb reads from this object (initEmitter, context) has been
              // assigned on the lines just above.
              initializeRtb(adsConfig, appKey, context, regulationConsentReader)
            }
          }
        }
        .subscribeOn(AndroidSchedulers.mainThread())
  }

  /**
   * All three lateinit fields must be assigned and the SDK must have reported success. For
   * example, if the RTB entry is missing, context and adsConfiguration are set but rtbSdk is not,
   * so this returns false.
   */
  override fun isInitialized(): Boolean {
    return this::rtbSdk.isInitialized && this::context.isInitialized &&
        this::adsConfiguration.isInitialized && rtbInitialized
  }

  /**
   * No regulation name is supported; every input gives false.
   */
  override fun hasRegulationSupport(regulationSupport: String): Boolean {
    return false
  }

  // endregion

  override fun show(adType: AdType, placementId: String, location: String): Observable<AdShowEvent> {
    // Waterfall display is unsupported. The Observable emits a single viewError and then
    // completes.
    return Observable.fromCallable {
      log.debug("Waterfalls are not supported, this method should be called.")
      AdShowEvent.viewError("WaterfallsNotSupported")
    }
  }

  // region Show
  override fun showBid(adType: AdType, location: String): Observable<AdShowEvent> {
    // Every branch completes the emitter before returning, except the rewarded and interstitial
    // display paths. In those, the display listener from dependencyResolver owns the emitter and
    // emits further events when the SDK calls back.
    return Observable.create { emitter ->
      when {
        isInitialized().not() -> {
          emitter.onNext(AdShowEvent.viewError("ProviderNotYetInitialized"))
          emitter.onComplete()
        }
        else -> when (adType) {
          AdType.REWARDED_VIDEO -> showBidVideo(emitter)
          AdType.INTERSTITIAL -> showBidInterstitial(emitter)
          AdType.BANNER -> {
            log.warning("Banners are not supported at the moment.")
            emitter.onNext(AdShowEvent.viewError("BannersNotSupported"))
            emitter.onComplete()
          }
        }
      }
    }
  }

  /**
   * Both banner entry points ignore their arguments and emit a single "BannersNotSupported" error.
   */
  override fun showBanner(placementId: String, location: String, banner: Banner): Observable<AdShowEvent> {
    return Observable.fromCallable {
      log.warning("banners not implemented",
          mapOf("type" to LogType.AD_NET, "" to LogType.DISPLAY_ERROR))
      AdShowEvent.viewError("BannersNotSupported")
    }
  }

  override fun showBannerBid(bannerShowBidParams: BannerShowBidParams): Observable<AdShowEvent> {
    return Observable.fromCallable {
      log.warning("banners not implemented",
          mapOf("type" to LogType.AD_NET, "" to LogType.DISPLAY_ERROR))
      AdShowEvent.viewError("BannersNotSupported")
    }
  }
  // endregion

  // region Cache

  override fun hasCache(adType: AdType, placementId: String): Boolean {
    return false
  }

  /**
   * Returns true only if the SDK is initialized, a bid is recorded for the type, and the current
   * handler reports isBidReady. A null handler also gives false.
   */
  override fun hasBidCache(adType: AdType): Boolean {
    return when {
      rtbInitialized.not() -> {
        log.warning("Calling hasCache method before Mintegral SDK is initialized",
            mapOf("adType" to adType, "type" to LogType.CACHE, "rtb" to "true"))
        false
      }
      else -> when (adType) {
        AdType.BANNER -> {
          false
        }
        AdType.REWARDED_VIDEO -> {
          when {
            rtbBids.containsKey(adType).not() -> {
              false
            }
            else -> rtbRewardVideoHandler?.isBidReady ?: false
          }
        }
        AdType.INTERSTITIAL -> {
          when {
            rtbBids.containsKey(adType).not() -> {
              false
            }
            else -> rtbInterstitialHandler?.isBidReady ?: false
          }
        }
      }
    }
  }

  /**
   * Placement-based caching is unsupported and always fails at once.
   */
  override fun cache(adType: AdType, placementId: String): Single<AdCacheResult> {
    return Single.just(AdCacheResultProviderFail("not supported"))
  }

  /**
   * The Single finishes here only for the failure cases. For rewarded and interstitial ads, the
   * emitter is passed on to the cache listener, which decides when and how it completes.
   */
  override fun cacheBid(cacheBidParams: CacheBidParams): Single<AdCacheResult> {
    return Single
        .create { emitter ->
          log.debug("cacheBid", mapOf("type" to LogType.AD_NET, "cacheBidParams" to cacheBidParams))
          when {
            isInitialized().not() -> {
              log.warning("not caching bid due to provider initialization failure",
                  mapOf("type" to LogType.AD_NET, "cacheBidParams" to cacheBidParams))
              emitter.onSuccess(AdCacheResultProviderFail("Mintegral RTB did not initialized correctly"))
            }
            else -> when (cacheBidParams.adType) {
              AdType.REWARDED_VIDEO -> cacheRtbAd(cacheBidParams.adType, emitter, cacheBidParams)
              AdType.INTERSTITIAL -> cacheRtbAd(cacheBidParams.adType, emitter, cacheBidParams)
              AdType.BANNER -> emitter.onSuccess(AdCacheResultProviderFail("Banners RTB not supported"))
            }
          }
        }
  }
  // endregion

  override fun setHasGDPRConsent(status: Boolean) {
    log.debug("GDPR status", mapOf("status" to status))
    gdprConsent = if (status) {
      GDPRConsent.GRANTED
    } else {
      GDPRConsent.NOT_GRANTED
    }
  }

  override fun setUserCantGiveGDPRConsent(status: Boolean) {
    log.debug("User can given GDPR consent", mapOf("status" to status))
    if (status && rtbInitialized) {
      rtbSdk.setConsentStatus(context, 0)
    }
  }

  /**
   * adType is ignored; every ad type gets the same provider data. The data is built from the
   * current buyerId and sdkVersion, which may still be empty strings.
   */
  override fun getProviderData(adType: AdType): BidRequestProviderData {
    return MintegralProviderData(
        "mintegral",
        buyerId,
        sdkVersion
    )
  }

  // region RTB

  @SuppressLint("CheckResult")
  private fun cacheRtbAd(
    adType: AdType,
    adCacheEmitter: SingleEmitter<AdCacheResult>,
    cacheBidParams: CacheBidParams
  ) {
    // The bid is recorded before the load starts. hasBidCache can therefore find the entry while
    // the handler is still loading, and it relies on isBidReady to tell the states apart.
    rtbBids[adType] = cacheBidParams
    log.debug("Creating $adType rtb handler if not exists already")
    when (adType) {
      AdType.REWARDED_VIDEO -> cacheBidVideo(cacheBidParams, adCacheEmitter)
      AdType.INTERSTITIAL -> cacheBidInterstitial(cacheBidParams, adCacheEmitter)
      else -> Maybe.just(
          AdCacheResultProviderFail("Banners won't be cached, those are not supported"))
    }
  }

  /**
   * Each call asks the bridge for a new handler and replaces the previous one, so only the latest
   * rewarded bid can be shown. The emitter goes to the listener, not to this method. For example,
   * a placementId of "123;456" builds the handler with placement "123" and ad unit "456".
   */
  private fun cacheBidVideo(
    cacheBidParams: CacheBidParams,
    emitter: SingleEmitter<AdCacheResult>
  ) {
    val adData = parsePlacementId(cacheBidParams.placementId)

    rtbRewardVideoHandler =
        bridge.getRewardedHandler(context, adData.placementId, adData.adUnitId)

    val rewardVideoListener = dependencyResolver.createRewardedCacheEventListener(emitter, log)
    rtbRewardVideoHandler?.setRewardVideoListener(rewardVideoListener)
    rtbRewardVideoHandler?.loadFromBid(cacheBidParams.payload)

    log.debug("Loading ad from Bid response token")
  }

  /**
   * This mirrors cacheBidVideo for interstitials: a new handler replaces the old one, the listener
   * is attached before loadFromBid, and the emitter is completed only by that listener.
   */
  private fun cacheBidInterstitial(
    cacheBidParams: CacheBidParams,
    emitter: SingleEmitter<AdCacheResult>
  ) {
    val adData = parsePlacementId(cacheBidParams.placementId)

    rtbInterstitialHandler =
        bridge.getInterstitialHandler(context, adData.placementId, adData.adUnitId)

    val interstitialVideoListener =
        dependencyResolver.createInterstitialCacheEventListener(emitter, log)

    rtbInterstitialHandler?.setInterstitialVideoListener(interstitialVideoListener)
    rtbInterstitialHandler?.loadFromBid(cacheBidParams.payload)

    log.debug("Loading ad from Bid response token")
  }

  /**
   * Both callbacks complete initEmitter. A second callback after the first would go to an emitter
   * that has already completed.
   */
  private fun createRtbSdkInitializerListeners(): SDKInitStatusListener =
      object : SDKInitStatusListener {
        override fun onInitFail(failureMessage: String) {
          initEmitter.onSuccess(InitializationResultFail(failureMessage))
          log.debug("Mintegral RTB SDK failed to initialize",
              mapOf("type" to LogType.SETUP, "reason" to "Failed to initialize Mintegral SDK, reason: $failureMessage"))
        }

        // The flag is set before the emitter fires, so code reacting to the success result already
        // sees isInitialized as true.
        override fun onInitSuccess() {
          rtbInitialized = true
          initEmitter.onSuccess(InitializationResultSuccess())
          log.debug("Mintegral RTB SDK initialized", mapOf("type" to LogType.SETUP))
        }
      }

  /**
   * Every branch either completes initEmitter with a fail result or starts the SDK. The SDK path
   * defers completion to the listener.
   */
  private fun initializeRtb(
    adsConfig: AdsConfig,
    appKey: String,
    context: Context,
    regulationConsentReader: RegulationConsentReader
  ) {
    when {
      adsConfig.isRtbDisabled -> {
        initEmitter.onSuccess(InitializationResultFail("rtb-disabled"))

        log.warning("Mis-configured Mintegral RTB, rtb is disabled")
      }
      else -> {
        // The RTB entry is matched by the literal id "mintegral", which is the same value as
        // providerId. If several entries match, find returns the first one.
        val rtbProvider = adsConfig.realTimeBiddingConfiguration.rtbProviders
            .find { it.id == "mintegral" }

        when {
          rtbProvider == null -> {
            initEmitter.onSuccess(InitializationResultFail("mintegral-not-configured-in-rtb"))
            log.warning("Mis-configured Mintegral RTB, the actual configuration is missing")
          }
          rtbProvider.applicationId.isEmpty() -> {
            initEmitter.onSuccess(InitializationResultFail("missing-rtb-app-id"))
            log.warning("Mis-configured Mintegral RTB, rtb app id is missing")
          }
          else -> {
            // The buyer id is read before the SDK start is requested, so it is filled in even if
            // init later fails.
            buyerId = bridge.getBuyerUid(context)

            rtbSdk = bridge.initialize(
                rtbProvider.applicationId,
                appKey,
                context,
                createRtbSdkInitializerListeners(),
                regulationConsentReader.gdprConsent
            )
            // This assignment goes through the setter. It always stores the value, but it forwards
            // the value to the SDK only if onInitSuccess has already run by this point.
            this.gdprConsent = regulationConsentReader.gdprConsent
          }
        }
      }
    }
  }

  /**
   * The first check catches a show with no cache attempt since the last show. The second catches a
   * handler whose bid is no longer ready or was never loaded. Each check emits one error and
   * completes.
   */
  private fun showBidInterstitial(emitter: ObservableEmitter<AdShowEvent>) {
    if (rtbInterstitialHandler == null) {
      log.warning("Attempting to show an Interstitial without having one cached. Doing no further steps.")
      emitter.onNext(AdShowEvent.viewError("AttemptingToShowUnCachedInterstitial"))
      emitter.onComplete()
      return
    } else if (hasBidCache(AdType.INTERSTITIAL).not()) {
      log.warning("Attempting to show an Interstitial that became unready")
      emitter.onNext(AdShowEvent.viewError("InterstitialNotReadyToShow"))
      emitter.onComplete()
      return
    }
    // The display listener replaces the cache listener before the show starts, so display
    // callbacks now go to the show emitter.
    val interstitialListener =
        dependencyResolver.createInterstitialDisplayEventListener(emitter, log)
    rtbInterstitialHandler
        ?.setInterstitialVideoListener(interstitialListener)

    rtbInterstitialHandler?.showFromBid()

    log.debug("Interstitial RTB start display",
        mapOf(
            "type" to LogType.DISPLAY,
            "adType" to AdType.INTERSTITIAL,
            "rtb" to "true"
        ))

    // The handler and bid are dropped right after the show starts. The next showBid of this type
    // fails with the uncached error until cacheBid runs again, and the display listener still
    // holds the emitter for the rest of this show.
    rtbBids.remove(AdType.INTERSTITIAL)
    rtbInterstitialHandler = null
  }

  /**
   * This mirrors showBidInterstitial for rewarded video: the same two guards, a display listener
   * swapped in, then the bid and handler are cleared.
   */
  private fun showBidVideo(emitter: ObservableEmitter<AdShowEvent>) {
    if (rtbRewardVideoHandler == null) {
      log.warning("Attempting to show a Rewarded without having one cached. Doing no further steps.")
      emitter.onNext(AdShowEvent.viewError("AttemptingToShowUnCachedRewardedVideo"))
      emitter.onComplete()
      return
    } else if (hasBidCache(AdType.REWARDED_VIDEO).not()) {
      log.warning("Attempting to show a Rewarded that became unready")
      emitter.onNext(AdShowEvent.viewError("RewardedNotReadyToShow"))
      emitter.onComplete()
      return
    }
    val rewardedVideoListener =
        dependencyResolver.createRewardedDisplayEventListener(emitter, log)
    rtbRewardVideoHandler
        ?.setRewardVideoListener(rewardedVideoListener)

    rtbRewardVideoHandler?.showFromBid("1")

    log.debug("Rewarded RTB start display",
        mapOf(
            "type" to LogType.DISPLAY,
            "adType" to AdType.REWARDED_VIDEO,
            "rtb" to "true"
        ))

    rtbBids.remove(AdType.REWARDED_VIDEO)
    rtbRewardVideoHandler = null
  }

  // Placement ids arrive as "placementId;adUnitId"
  private fun parsePlacementId(rawPlacementId: String): AdData {
    // Only the first two segments are used. For example, "a;b;c" gives placement "a" and ad unit
    // "b". An id without ';' makes split[1] throw IndexOutOfBoundsException.
    val split = rawPlacementId.split(';')
    val placementId = split[0]
    val adUnitId = split[1]

    return AdData(placementId, adUnitId)
  }

  // endregion

  data class AdData(
    val placementId: String,
    val adUnitId: String
  )
}
