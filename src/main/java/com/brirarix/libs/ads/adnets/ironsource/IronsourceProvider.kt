/*
 * Adapts the IronSource demand-only SDK to the ProviderService contract by turning its listener
 * callbacks into RxJava Single and Observable results. initWithProviderConfig starts the SDK and
 * registers this instance as both the rewarded-video and interstitial listener. cache stores the
 * caller's Single emitter per AdType in currentAds, and the SDK's load callbacks later complete
 * that emitter. show stores an Observable emitter in showEmitter, shared by both ad types, and the
 * open, click, reward, close and failure callbacks push AdShowEvents into it. A later show
 * replaces showEmitter, so callbacks reach only the most recent subscriber.
 */
package com.brirarix.libs.ads.adnets.ironsource

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.analytics.AndroidSDKVersionService
import com.brirarix.libs.ads.core.domain.analytics.SDKVersionService
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.lifecycle.LifecycleListener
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
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.EnumMap
import java.util.concurrent.TimeUnit

@Keep
class IronsourceProvider(
    private val sdkVersionService: SDKVersionService = AndroidSDKVersionService()
) : ProviderService, LifecycleListener, ISDemandOnlyRewardedVideoListener, ISDemandOnlyInterstitialListener {


    /**
     * Set only after the SDK init call succeeds and read by isInitialized; it stays false when the
     * app key is missing.
     */
    private var initialized = false
    /**
     * Set by onRewardedVideoAdRewarded, then read and reset in onRewardedVideoAdClosed, so each
     * rewarded show starts unrewarded.
     */
    private var didRewardVideo = false

    /**
     * Assigned during initialization and cast to Activity there and in the lifecycle hooks, so it
     * must be an Activity; the hooks check isInitialized so they do nothing before init.
     */
    lateinit var context: Context
    /**
     * True from onRewardedVideoAdOpened until the video closes or fails to show; while true, cache
     * refuses rewarded-video loads.
     */
    private var isWatchingVideo = false

    /**
     * Reported as the provider version and also embedded in the mediation type string sent to the
     * SDK.
     */
    override val version = "7.1.10.12.0"

    /**
     * Holds one entry per AdType with the newest cache emitter and its placement; a second cache
     * call for the same type replaces the first, and load callbacks look up by type only, never
     * comparing the placementId they receive.
     */
    private val currentAds =
        EnumMap<AdType, Pair<SingleEmitter<AdCacheResult>, String>>(AdType::class.java)

    private var currentRewardLocation: String = ""
    private var currentInterstitialLocation: String = ""
    /**
     * Assigned when a show Observable is subscribed; every show callback for either ad type writes
     * to whichever emitter was assigned last.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    private val log =
        Logger(IronsourceProvider::class, LoggingPackage.AD_NET)

    /**
     * GRANTED forwards true and NOT_GRANTED forwards false; any other value is stored but not
     * sent, so the SDK keeps whatever consent it already had.
     */
    override var gdprConsent: GDPRConsent = GDPRConsent.UNKNOWN
        set(value) {
            field = value
            log.debug("Setting GDPR consent to: $value")
            val ironsourceConsent = when (value) {
                GDPRConsent.GRANTED -> true
                GDPRConsent.NOT_GRANTED -> false
                else -> null
            }
            if (ironsourceConsent != null) IronSource.setConsent(ironsourceConsent)
        }


    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // The block runs on each subscription, and its result, success or failure, is emitted 3000
        // ms later through delay, which uses the computation scheduler by default.
        return Single
            .create<InitializationResult> {
                log.debug(
                    "initWithProviderConfig",
                    mapOf(
                        "type" to LogType.SETUP,
                        "config" to adsConfig.providersConfiguration.ironSourceConfig
                    )
                )
                this.context = context
                val providerConfig =
                    adsConfig.providersConfiguration.ironSourceConfig

                // A missing config or empty key yields a failure value through onSuccess rather
                // than onError, so the Single does not error and initialized stays false.
                val appKey = providerConfig?.appKey ?: ""
                if (appKey.isEmpty()) {
                    it.onSuccess(InitializationResultFail("missing-app-key"))
                    return@create
                }

                //set the listeners
                IronSource.setISDemandOnlyRewardedVideoListener(this)
                IronSource.setISDemandOnlyInterstitialListener(this)
                // The version and the value from sdkVersionService are concatenated into one tag
                // with no separator.
                IronSource.setMediationType("WILDLIFE$version" + "SDK${sdkVersionService.get()}")
                // Only interstitial and rewarded video are initialized; the cast throws
                // ClassCastException if the context is not an Activity.
                IronSource.initISDemandOnly(
                    context as Activity, appKey,
                    IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.REWARDED_VIDEO
                )

                // Runs the SDK's integration check on every initialization.
                IntegrationHelper.validateIntegration(context)
                // Assigning through the property runs its setter, which forwards the consent to
                // the SDK.
                gdprConsent = regulationConsentReader.gdprConsent
                initialized = true
                it.onSuccess(InitializationResultSuccess())
            }
            .delay(3000, TimeUnit.MILLISECONDS)
    }

    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        // The emitter is stored before branching, so Banner and Native calls also overwrite their
        // entries; interstitial and rewarded Singles finish only when a matching load callback
        // arrives, with no timeout in this method.
        return Single.create {
            log.debug("cache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
            currentAds[adType] = Pair(it, placementId)
            when (adType) {
                AdType.BANNER -> {
                    it.onSuccess(AdCacheResultProviderFail("cache should not be called for Banner type"))
                }
                AdType.INTERSTITIAL ->
                    IronSource.loadISDemandOnlyInterstitial(placementId)
                AdType.REWARDED_VIDEO ->
                    if (!isWatchingVideo)
                        IronSource.loadISDemandOnlyRewardedVideo(placementId)
                    else
                        it.onSuccess(AdCacheResultProviderFail("cannot cache again while watching video"))
                AdType.NATIVE -> {
                    it.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                }
            }
        }
    }

    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        // Readiness is asked of the SDK on each call rather than read from currentAds, so it
        // reflects ads loaded by any earlier cache call.
        return if (isCached(adType, placementId)) {
            AdsCacheStatus.Ready()
        } else {
            AdsCacheStatus.NotReady
        }
    }

    private fun isCached(
        adType: AdType,
        placementId: String): Boolean {
        log.debug("isCached", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
        // Banner and native always report not cached because the SDK is never asked to load them.
        return when (adType) {
            AdType.BANNER -> false
            AdType.INTERSTITIAL -> IronSource.isISDemandOnlyInterstitialReady(placementId)
            AdType.REWARDED_VIDEO -> IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)
            AdType.NATIVE -> false
        }
    }

    override fun show(
        showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        val location = showParameters.location
        val adType = showParameters.adType
        // Each branch returns a cold Observable; nothing reaches the SDK until it is subscribed.
        return when (adType) {
            AdType.BANNER -> showBanner()
            AdType.INTERSTITIAL -> showInterstitial(placementId, location)
            AdType.REWARDED_VIDEO -> showRewardedVideo(placementId, location)
            AdType.NATIVE -> showNativeAd(placementId)
            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }
    }

    private fun showInterstitial(
        placementId: String,
        location: String
    ): Observable<AdShowEvent> {
        // The stream ends through onInterstitialAdClosed or onInterstitialAdShowFailed; the
        // location is recorded before showing.
        return Observable.create { emitter ->
            log.debug("showInterstitial", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
            showEmitter = emitter
            currentInterstitialLocation = location
            IronSource.showISDemandOnlyInterstitial(placementId)
        }
    }

    private fun showRewardedVideo(
        placementId: String,
        location: String
    ): Observable<AdShowEvent> {
        // The stream ends through onRewardedVideoAdClosed or onRewardedVideoAdShowFailed; the
        // location is recorded before showing.
        return Observable.create { emitter ->
            log.debug("showRewardedVideo", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
            showEmitter = emitter
            currentRewardLocation = location
            IronSource.showISDemandOnlyRewardedVideo(placementId)
        }
    }

    private fun showBanner(): Observable<AdShowEvent> {
        // Emits a single viewError and completes, without calling the SDK.
        return Observable.fromCallable {
            log.warning("banners not implemented", mapOf("type" to LogType.AD_NET))
            AdShowEvent.viewError("BannersNotSupported")
        }
    }

    private fun showNativeAd(
        placementId: String
    ): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showNativeAd", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
            // Emits a single viewError and completes, without calling the SDK.
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            emitter.onComplete()
        }
    }

    override fun stopNativeAd(adView: NativeAdView) {
        //stub, not implemented
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    override fun getProviderId(): String {
        return "ironsource"
    }

    //Rewarded video callbacks
    override fun onRewardedVideoAdClosed(placementId: String) {
        log.debug(
            "onRewardedVideoAdClosed",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        // The reward outcome is sent before viewClosed; for example, opened, rewarded, closed
        // yields viewStarted, videoRewarded, viewClosed, then completion.
        if (!didRewardVideo)
            showEmitter.onNext(AdShowEvent.videoNotRewarded())
        else
            showEmitter.onNext(AdShowEvent.videoRewarded())

        // Both flags are cleared so the next show starts unrewarded and rewarded caching is
        // allowed again.
        didRewardVideo = false
        isWatchingVideo = false
        showEmitter.onNext(AdShowEvent.viewClosed())
        showEmitter.onComplete()
    }

    override fun onRewardedVideoAdLoadFailed(placementId: String, error: IronSourceError) {
        log.debug(
            "onRewardedVideoAdLoadFailed",
            mapOf("type" to LogType.AD_NET, "placement" to placementId, "error" to error.toString())
        )
        // The failure is delivered as a success value wrapping an IronSourceException with the SDK
        // error code and message; if cache was never called for this type, nothing is emitted.
        currentAds[AdType.REWARDED_VIDEO]
            ?.also { (emitter, _) ->
                val errorMessage = "Error code: ${error.errorCode}, message: ${error.errorMessage}"
                emitter.onSuccess(AdCacheResultProviderFail(errorMessage, IronSourceException(error, errorMessage)))
            }
    }

    override fun onRewardedVideoAdClicked(placementId: String) {
        log.debug(
            "onRewardedVideoAdClicked",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onRewardedVideoAdRewarded(placementId: String) {
        log.debug(
            "onRewardedVideoAdRewarded",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        // Only records the reward; the event is emitted later, when the video closes.
        didRewardVideo = true
    }

    override fun onRewardedVideoAdLoadSuccess(placementId: String) {
        log.debug(
            "onRewardedVideoAdLoadSuccess",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        // Completes the newest rewarded-video cache Single; the placementId received is not
        // checked against the stored one.
        currentAds[AdType.REWARDED_VIDEO]
            ?.also {
                val cached = AdCacheResultSuccess()
                it.first.onSuccess(cached)
            }
    }

    override fun onRewardedVideoAdOpened(placementId: String) {
        log.debug(
            "onRewardedVideoAdOpened",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        // Blocks rewarded-video cache calls until the video closes or fails to show.
        isWatchingVideo = true
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onRewardedVideoAdShowFailed(placementId: String, error: IronSourceError) {
        log.debug(
            "onRewardedVideoAdShowFailed",
            mapOf("type" to LogType.AD_NET, "placement" to placementId, "error" to error.toString())
        )
        // Clears isWatchingVideo so caching can resume; the stream completes without a viewClosed
        // event.
        isWatchingVideo = false
        showEmitter.onNext(AdShowEvent.viewError("FailedToDisplayVideo, Error: $error"))
        showEmitter.onComplete()
    }

    //Interstitial video callbacks
    override fun onInterstitialAdLoadFailed(placementId: String, error: IronSourceError) {
        log.debug(
            "onInterstitialAdLoadFailed",
            mapOf("type" to LogType.AD_NET, "placement" to placementId, "error" to error.toString())
        )
        // Same handling as the rewarded-video load failure: a failure value carrying an
        // IronSourceException, or nothing if no interstitial cache call is stored.
        currentAds[AdType.INTERSTITIAL]
            ?.apply {
                val errorMessage = "Error code: ${error.errorCode}, message: ${error.errorMessage}"
                first.onSuccess(AdCacheResultProviderFail(errorMessage, IronSourceException(error, errorMessage)))
            }

    }

    override fun onInterstitialAdClosed(placementId: String) {
        log.debug(
            "onInterstitialAdClosed",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        // Interstitials have no reward step, so closing emits viewClosed and completes.
        showEmitter.onNext(AdShowEvent.viewClosed())
        showEmitter.onComplete()
    }

    override fun onInterstitialAdShowFailed(placementId: String, error: IronSourceError) {
        log.debug(
            "onInterstitialAdShowFailed",
            mapOf("type" to LogType.AD_NET, "placement" to placementId, "error" to error.toString())
        )
        // Ends the show stream with a viewError and no viewClosed.
        showEmitter.onNext(AdShowEvent.viewError("FailedToDisplayInterstitial, Error: $error"))
        showEmitter.onComplete()
    }

    override fun onInterstitialAdClicked(placementId: String) {
        log.debug(
            "onInterstitialAdClicked",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onInterstitialAdReady(placementId: String) {
        log.debug(
            "onInterstitialAdReady",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        // Completes the newest interstitial cache Single with success, matched by type only.
        currentAds[AdType.INTERSTITIAL]
            ?.also {
                val cached = AdCacheResultSuccess()
                it.first.onSuccess(cached)
            }
    }

    override fun onInterstitialAdOpened(placementId: String) {
        log.debug(
            "onInterstitialAdOpened",
            mapOf("type" to LogType.AD_NET, "placement" to placementId)
        )
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onActivityResume() {
        log.debug("onActivityResume", mapOf("type" to LogType.AD_NET))
        // A resume that arrives before initialization is logged and ignored, because the context
        // has not been set yet.
        if (!::context.isInitialized){
            log.debug("onActivityResume and context is not initialized", mapOf("type" to LogType.AD_NET))
            return
        }
        // The SDK resume call is scheduled on the Android main thread, whatever thread this hook
        // runs on.
        Single.fromCallable { IronSource.onResume(context as Activity) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    override fun onActivityPause() {
        log.debug("onActivityPause", mapOf("type" to LogType.AD_NET))
        // A pause that arrives before initialization is logged as a warning and ignored.
        if (!::context.isInitialized){
            log.warning("onActivityPause and context is not initialized", mapOf("type" to LogType.AD_NET))
            return
        }
        // The SDK pause call is scheduled on the Android main thread, like resume.
        Single.fromCallable { IronSource.onPause(context as Activity) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    override fun setHasGDPRConsent(status: Boolean) {
        // Goes through the gdprConsent setter, so the boolean reaches the SDK as explicit consent
        // or refusal.
        this.gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
    }

    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        // Only the exact string "COPPA" returns true; matching is case-sensitive.
        return when (regulationSupport) {
            "COPPA" -> true
            else -> false
        }
    }

    /**
     * Setting a status writes child-directed metadata to the SDK; the getter returns UNKNOWN.
     */
    override var coppaStatus: CoppaStatus
        get() = CoppaStatus.UNKNOWN
        set(value) {
            setCoppaConfiguration(value)
        }

    private fun setCoppaConfiguration(status: CoppaStatus) {
        IronSource.setMetaData("is_child_directed", getChildDirectedValue(status))
    }

    private fun getChildDirectedValue(coppaStatus: CoppaStatus): String {
        // Only CHILD_TREATMENT_TRUE maps to "true"; every other status, UNKNOWN included, sends
        // "false".
        return if (coppaStatus == CoppaStatus.CHILD_TREATMENT_TRUE) "true" else "false"
    }
}
