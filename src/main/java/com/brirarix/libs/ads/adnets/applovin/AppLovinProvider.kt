/*
 * Adapts the AppLovin SDK to the ads core's ProviderService contract by turning its callback
 * listeners into RxJava Single and Observable streams. initWithProviderConfig builds the SDK
 * through the bridge and applies privacy settings. cache loads an interstitial or rewarded ad and
 * stores it, with a shown flag, in a map keyed by placement id. show reads that map, flags the
 * entry as shown and forwards the SDK's display, click and playback callbacks as AdShowEvent
 * values. Interstitial and rewarded shows share the showEmitter field, so initWithProviderConfig
 * must have set appLovinSdk and context before cache or show run.
 */
package com.brirarix.libs.ads.adnets.applovin

import android.content.Context

import androidx.annotation.Keep

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdType
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.banner.Banner
import com.brirarix.libs.ads.core.domain.banner.BannerShowParameters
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
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * AppLovin network Provider, handles Interstitial, Rewarded Video and Banner ads.
 *
 * Note: for testing Applovin ads should register this device as test device using its IDFA
 * The provider logs its IDFA when the AppLovin test mode is FILL
 *
 */

@Keep
class AppLovinProvider(
    val bridge: AppLovinBridge = AppLovinBridge(),
    private val scheduler: Scheduler = Schedulers.io()
) : ProviderService {

    private val version = "11.4.3.12.0"
    /**
     * Assigned in initWithProviderConfig only when a non-empty key is configured; as a lateinit
     * property, reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var appLovinSdk: AppLovinSdk
    val log = Logger(
        AppLovinProvider::class,
        LoggingPackage.AD_NET
    )
    /**
     * Assigned at the start of initWithProviderConfig, before the key check, so the privacy
     * setters can use it even when initialization then fails for a missing key.
     */
    private lateinit var context: Context
    /**
     * Becomes true only inside the SDK's initialization callback; until then cache answers with a
     * provider-fail result instead of loading anything.
     */
    var initialized = false
    /**
     * Holds the emitter of the latest interstitial or rewarded show subscription; listeners read
     * this field when their callback fires, so they report to whichever show assigned it last.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    /**
     * Kept so getGdprConsent can return it; it is stored even for values that are never forwarded
     * to the SDK.
     */
    private var gdprConsentValue = GDPRConsent.UNKNOWN
    private var _coppaStatus: CoppaStatus = CoppaStatus.UNKNOWN

    /**
     * Maps Loaded Interstitial Ads to their Placement IDs.
     * The flag marks an Ad that was already shown, so the same Ad is not shown twice.
     */
    private var loadedInterstitialAdsMap: MutableMap<String, Pair<AppLovinAd,Boolean>> = HashMap()

    /**
     * Maps Video Ads to their Placement IDs.
     * The flag marks a Video that was already shown, so the same Ad is not shown twice.
     */
    private var videoAdsMap: MutableMap<String, Pair<AppLovinIncentivizedInterstitial, Boolean>> = ConcurrentHashMap()

    override fun getVersion(): String = version

    override fun isInitialized(): Boolean = initialized

    /**
     * Exact string match, so only "COPPA" returns true and every other value, including a
     * differently cased one, returns false.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        return when (regulationSupport) {
            "COPPA" -> true
            else -> false
        }
    }

    /**
     * Init is reported as a result value rather than an error: a missing key yields
     * InitializationResultFail at once, otherwise the Single succeeds only when the SDK's init
     * callback runs.
     */
    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> =
        Single.create { emitter ->
            log.debug(
                "initWithProviderConfig",
                mapOf("type" to LogType.SETUP, "config" to adsConfig.providersConfiguration.appLovinConfig)
            )
            this.context = context
            // A missing AppLovin config and a missing key both collapse to the empty string, so
            // both take the "missing-applovin-key" path and initialized stays false.
            val key = adsConfig.providersConfiguration.appLovinConfig?.key ?: ""
            if (key.isEmpty()) {
                emitter.onSuccess(InitializationResultFail("missing-applovin-key"))
                return@create
            }

            appLovinSdk = bridge.getAppLovinSdkInstance(key, context)
            // Consent is pushed before initializeSdk so the privacy flag is already set when the
            // SDK starts.
            setGdprConsent(regulationConsentReader.getGdprConsent())

            // Only the FILL test mode registers this device; if the bridge returns no advertising
            // id, no test device is added.
            if (adsConfig.providersConfiguration.appLovinConfig?.testMode == AdsProviderTestMode.FILL) {
                bridge.getIdForAdvertisingService(context).idfa?.let {
                    appLovinSdk.settings.testDeviceAdvertisingIds = listOf(it)
                    log.debug("Include this device IDFA: $it to the AppLovin SDK test devices list")
                }
            }

            appLovinSdk.initializeSdk { appLovinSdkConfiguration ->
                initialized = true
                log.debug("sdk init complete", mapOf("type" to LogType.SETUP))
                emitter.onSuccess(InitializationResultSuccess())
            }
        }

    /**
     * True only when an entry exists and its shown flag is false, e.g. after cache the entry is
     * (ad, false) and this returns true; after one show it is (ad, true) and returns false until
     * the next cache replaces it.
     */
    private fun hasInterstitialAvailable(placementId: String): Boolean {
        val hasInterstitialMapped = getLoadedInterstitialAd(placementId) != null
        val isInterstitialPlayed = getLoadedInterstitialAd(placementId)?.second ?: false
        return hasInterstitialMapped && !isInterstitialPlayed
    }

    /**
     * Besides the shown flag this also asks the SDK whether the ad is ready, so an entry stored
     * while the preload is still running reports false.
     */
    private fun hasVideoAvailable(placementId: String): Boolean {
        val pair = getVideoAdForPlacement(placementId)
        val hasVideoMapped = pair?.first?.isAdReadyToDisplay ?: false
        val isAlreadyPlayed = pair?.second ?: false
        return hasVideoMapped && !isAlreadyPlayed
    }

    /**
     * Banners skip the ad maps and showEmitter: the banner view receives this subscription's own
     * emitter and reports its events through it.
     */
    private fun showBanner(placementId: String, banner: Banner): Observable<AdShowEvent> =
        Observable.create {
            log.debug(
                "showBanner",
                mapOf("type" to LogType.AD_NET, "placementId" to placementId)
            )
            banner.addBannerView(AppLovinBanner(context, appLovinSdk, placementId, it))
        }

    private fun showInterstitial(placementId: String): Observable<AdShowEvent> =
        Observable.create {
            log.debug(
                "showInterstitial",
                mapOf("type" to LogType.AD_NET, "placementId" to placementId)
            )
            // Must be assigned before the show call, because showInterstitialWithPlacementId and
            // its listeners emit through the field rather than a parameter.
            showEmitter = it
            showInterstitialWithPlacementId(placementId)
        }

    private fun showInterstitialWithPlacementId(placementId: String) {
        // With nothing loaded or the ad already shown, the stream gets a viewError and completes
        // without any display attempt.
        if (!hasInterstitialAvailable(placementId)) {
            showEmitter.onNext(AdShowEvent.viewError("NoInterstitialReadyToShow"))
            showEmitter.onComplete()
            return
        }
        val interstitialAdPair: Pair<AppLovinAd, Boolean>? = loadedInterstitialAdsMap[placementId]
        if(interstitialAdPair != null){
            // The ad is flagged as shown before it is displayed, so a repeat show or cacheStatus
            // for this placement reports it unavailable even if display then fails.
            loadedInterstitialAdsMap[placementId] = Pair(interstitialAdPair.first, true)
        }

        // A new interstitial view is created for each show; its listeners capture placementId only
        // for logging.
        val inter = AppLovinInterstitialAd.create(appLovinSdk, context)
        inter.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd) {
                log.debug(
                    "adDisplayed",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                )
                // Only REGULAR ads produce viewStarted; other ad types are logged and ignored.
                if (ad.type == AppLovinAdType.REGULAR) showEmitter.onNext(AdShowEvent.viewStarted())
            }

            override fun adHidden(ad: AppLovinAd) {
                log.debug(
                    "adHidden",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                )
                // viewClosed is emitted without onComplete, so the show stream stays open after
                // the ad is hidden.
                showEmitter.onNext(AdShowEvent.viewClosed())
            }
        })

        inter.setAdClickListener(object :
            AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                log.debug(
                    "adClicked",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                )
                // A null ad from the click callback is ignored apart from the log entry.
                ad?.let {
                    if (it.type == AppLovinAdType.REGULAR) {
                        showEmitter.onNext(AdShowEvent.viewClicked())
                    }
                }
            }
        })

        // Still returns the ad just flagged, since flagging keeps the same AppLovinAd in the pair.
        inter.showAndRender(
            getLoadedInterstitialAd(placementId)?.first
        )
    }

    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> =
        Observable.create {
            log.debug(
                "showRewardedVideo",
                mapOf("type" to LogType.AD_NET, "placementId" to placementId)
            )
            showEmitter = it
            showVideo(placementId)
        }

    /**
     * Mirrors showInterstitialWithPlacementId for rewarded ads: check availability, flag as shown,
     * then show with listeners that emit through showEmitter.
     */
    private fun showVideo(placementId: String) {
        if (!hasVideoAvailable(placementId)) {
            log.debug(
                "showVideo, no video cached",
                mapOf("type" to LogType.AD_NET, "placementId" to placementId)
            )
            showEmitter.onNext(AdShowEvent.viewError("NoVideoReadyToShow"))
            showEmitter.onComplete()
            return
        }

        val setOfVideoAd = videoAdsMap.get(placementId)
        if(setOfVideoAd != null)
            // The SDK object is kept and only the shown flag is set, so isCached reports false
            // until cacheVideo stores a new object.
            videoAdsMap[placementId] = Pair(setOfVideoAd.first, true)

        // Re-read after flagging; only the SDK object is used, as the flag is now true.
        val pair = getVideoAdForPlacement(placementId)

        val vpListener = object : AppLovinAdVideoPlaybackListener {
            override fun videoPlaybackBegan(ad: AppLovinAd) {
                log.debug(
                    "videoPlaybackBegan",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                )
                // Only INCENTIVIZED ads emit viewStarted; other types only log.
                if (ad.type == AppLovinAdType.INCENTIVIZED) {
                    showEmitter.onNext(AdShowEvent.viewStarted())
                }
            }

            override fun videoPlaybackEnded(ad: AppLovinAd, percentViewed: Double,
                    fullyWatched: Boolean) {
                log.debug(
                    "videoPlaybackEnded",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId, "fullyWatched" to fullyWatched)
                )
                // For incentivized ads the reward outcome depends only on fullyWatched: true gives
                // videoRewarded, false gives videoNotRewarded, and viewClosed follows in both
                // cases.
                if (ad.type == AppLovinAdType.INCENTIVIZED) {
                    if (fullyWatched) {
                        showEmitter.onNext(AdShowEvent.videoRewarded())
                    } else {
                        showEmitter.onNext(AdShowEvent.videoNotRewarded())
                    }
                    showEmitter.onNext(AdShowEvent.viewClosed())
                }
            }
        }

        val listener = object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                log.debug("video clicked", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
                ad?.let {
                    if (it.type == AppLovinAdType.INCENTIVIZED) {
                        // Clicks count only for INCENTIVIZED ads; a null ad or another type just
                        // logs.
                        showEmitter.onNext(AdShowEvent.viewClicked())
                    }
                }
            }
        }

        // No reward listener and no display listener are passed, so the events come only from the
        // playback and click listeners above.
        pair?.first?.show(context, null, vpListener,null, listener)
    }

    /**
     * Native ads are not served from this path: every subscription gets a viewError and completes.
     */
    private fun showNativeAd(placementId: String): Observable<AdShowEvent> =
        Observable.create {
            log.debug(
                "showNativeAd",
                mapOf("type" to LogType.AD_NET, "placementId" to placementId)
            )
            it.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            it.onComplete()
        }

    override fun stopNativeAd(adView: NativeAdView) {
        // Do nothing
    }

    /**
     * Picks the show path from the ad type; any type not listed becomes a single viewError event.
     */
    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        return when (showParameters.adType) {
            AdType.INTERSTITIAL -> showInterstitial(placementId)
            AdType.REWARDED_VIDEO -> showRewardedVideo(placementId)
            AdType.NATIVE -> showNativeAd(placementId)
            // The cast assumes BANNER requests carry BannerShowParameters; otherwise it throws
            // ClassCastException.
            AdType.BANNER -> showBanner(placementId, (showParameters as BannerShowParameters).banner)
            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    /**
     * Loads the next ad for the zone named by placementId; the SingleEmitter from cache is
     * completed from the SDK load callbacks.
     */
    private fun cacheInterstitial(placementId: String, emitter: SingleEmitter<AdCacheResult>) {
        log.debug(
            "cacheInterstitial",
            mapOf("type" to LogType.AD_NET, "placementId" to placementId)
        )

        appLovinSdk.adService.loadNextAdForZoneId(placementId,
            object : AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd) {
                    log.debug(
                        "adReceived",
                        mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                    )
                    // A fresh load replaces any earlier entry for the placement and resets its
                    // shown flag to false.
                    loadedInterstitialAdsMap[placementId] = Pair(ad, false)
                    emitter.onSuccess(AdCacheResultSuccess())
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    log.debug(
                        "failedToReceiveAd",
                        mapOf("type" to LogType.AD_NET, "placementId" to placementId, "error" to errorCode)
                    )
                    // Load failures are delivered as a successful AdCacheResultProviderFail, so
                    // the Single from cache does not error on them.
                    emitter.onSuccess(AdCacheResultProviderFail("placement $placementId, error: $errorCode"))
                }
            })
    }

    private fun cacheVideo(placementId: String, emitter: SingleEmitter<AdCacheResult>) {
        log.debug(
            "cacheVideo",
            mapOf("type" to LogType.AD_NET, "placementId" to placementId)
        )

        // A new incentivized object is created and preloaded per call; readiness is later checked
        // on this object by hasVideoAvailable.
        val incentivizedAd = AppLovinIncentivizedInterstitial.create(placementId, appLovinSdk)
        incentivizedAd.preload(object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                log.debug(
                    "adReceived",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                )
                emitter.onSuccess(AdCacheResultSuccess())
            }

            override fun failedToReceiveAd(errorCode: Int) {
                log.debug(
                    "failedToReceiveAd",
                    mapOf("type" to LogType.AD_NET, "placementId" to placementId)
                )
                emitter.onSuccess(AdCacheResultProviderFail("placement $placementId, error: $errorCode"))
            }
        })
        // Stored right after the preload starts, not when it finishes, replacing any earlier
        // object for this placement with an unshown one.
        videoAdsMap[placementId] = Pair(incentivizedAd, false)
    }

    /**
     * Work runs on the injected scheduler, the IO scheduler by default; every path ends in
     * onSuccess, with failures carried as provider-fail values.
     */
    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        return Single.create<AdCacheResult> { emitter ->
            log.debug(
                "cache",
                mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId)
            )
            if (!initialized) {
                emitter.onSuccess(AdCacheResultProviderFail("applovin is not yet initialized"))
                return@create
            }

            when (adType) {
                // Banner views are created and loaded at show time, so a cache request for them is
                // answered with a failure.
                AdType.BANNER -> {
                    // Do not support any activity for BANNERS
                    emitter.onSuccess(AdCacheResultProviderFail("cache should not be called for Banner type"))
                }
                AdType.INTERSTITIAL -> {
                    cacheInterstitial(placementId, emitter)
                }
                AdType.REWARDED_VIDEO -> {
                    cacheVideo(placementId, emitter)
                }
                AdType.NATIVE -> {
                    emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                }
            }
        }.subscribeOn(scheduler)
    }

    /**
     * Banner always counts as cached because it loads when shown, and native never does; the other
     * two types check the ad maps.
     */
    private fun isCached(adType: AdType, placementId: String): Boolean {
        log.debug(
            "isCached",
            mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId)
        )

        return when (adType) {
            AdType.INTERSTITIAL -> {
                hasInterstitialAvailable(placementId)
            }
            AdType.REWARDED_VIDEO -> {
                hasVideoAvailable(placementId)
            }
            AdType.BANNER -> true
            AdType.NATIVE -> {
                false
            }
        }
    }

    /**
     * Maps the boolean from isCached to the status type the core expects: a new Ready() when true,
     * NotReady when false.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        val isCached = isCached(adType, placementId)
        return if (isCached) {
            AdsCacheStatus.Ready()
        } else {
            AdsCacheStatus.NotReady
        }
    }

    /**
     * GRANTED sends true and NOT_GRANTED sends false to the SDK; any other value is stored but
     * nothing is sent, so the SDK keeps its previous setting.
     */
    override fun setGdprConsent(value: GDPRConsent) {
        gdprConsentValue = value
        log.debug("Setting GDPR consent to: $value")
        val b = when (value) {
            GDPRConsent.GRANTED -> true
            GDPRConsent.NOT_GRANTED -> false
            else -> null
        }
        b?.let { AppLovinPrivacySettings.setHasUserConsent(it, context) }
    }

    /**
     * Boolean wrapper over setGdprConsent, so it also updates the stored consent value.
     */
    override fun setHasGDPRConsent(status: Boolean) {
        setGdprConsent(if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED)
    }

    /**
     * Every value except CHILD_TREATMENT_TRUE, including UNKNOWN, marks the user as not
     * age-restricted.
     */
    override fun setCoppaStatus(value: CoppaStatus) {
        _coppaStatus = value
        val status = value == CoppaStatus.CHILD_TREATMENT_TRUE
        AppLovinPrivacySettings.setIsAgeRestrictedUser(status, context)
    }

    override fun getCoppaStatus(): CoppaStatus = _coppaStatus

    override fun getGdprConsent(): GDPRConsent {
        return gdprConsentValue
    }

    /**
     * true forces consent off in the SDK without changing gdprConsentValue; false leaves
     * everything as it is.
     */
    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        if (status) {
            AppLovinPrivacySettings.setHasUserConsent(false, context)
        }
    }

    override fun getProviderId(): String = "applovin"

    private fun getLoadedInterstitialAd(placementId: String): Pair<AppLovinAd, Boolean>? = loadedInterstitialAdsMap[placementId]

    /**
     * Returns null when the placement has no entry; otherwise the SDK object and its shown flag.
     */
    private fun getVideoAdForPlacement(placementId: String): Pair<AppLovinIncentivizedInterstitial, Boolean>?{
        return if(videoAdsMap.containsKey(placementId)){
            videoAdsMap[placementId]
        }else null
    }
}
