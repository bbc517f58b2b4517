/*
 * Adapts the AdMob SDK to ProviderService. cache() loads interstitial and rewarded ads into
 * fields, show() displays them, and AdMob's full-screen and reward callbacks become AdShowEvent
 * items on an Observable. initWithProviderConfig must run first, because it sets the context and
 * consent that cache and show read. Shared state carries results between calls: currentAdsResult
 * holds the pending cache Single for each type, showEmitter holds the latest show subscriber, and
 * currentlyShowing picks which ad field a dismiss or failure clears. Banners are built fresh on
 * each show, and native ads are refused. COPPA and under-age tags are written into the global
 * MobileAds RequestConfiguration.
 */
package com.brirarix.libs.ads.adnets.admob

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.annotation.Keep
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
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

@Keep
class AdmobProvider(
    private val dependencyFactory: DependencyFactory = DependencyFactory(),
    private val testDeviceIdProvider: TestDeviceIdProvider = TestDeviceIdProvider()
) : ProviderService, FullScreenContentCallback(), OnUserEarnedRewardListener {

    /**
     * Set when a rewarded load succeeds and cleared after dismiss or show failure; non-null is
     * what makes a rewarded show possible.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Same lifecycle as rewardedAd, for interstitials.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Assigned in initWithProviderConfig; calling cache or show earlier throws
     * UninitializedPropertyAccessException. Shows cast it to Activity, so a non-Activity context
     * makes every full-screen show report viewError.
     */
    private lateinit var context: Context

    /**
     * Replaced by each interstitial or rewarded show, so callbacks always report to the most
     * recent show subscriber.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    /**
     * One pending cache result per ad type; a second cache of the same type overwrites the first,
     * and only the newest emitter is resolved by the load callbacks.
     */
    private val currentAdsResult = mutableMapOf<AdType, Pair<SingleEmitter<AdCacheResult>, String>>()

    /**
     * Set by onUserEarnedReward and consumed and reset when the rewarded ad closes or fails to
     * show.
     */
    private var didRewardVideo: Boolean = false

    /**
     * Backing value for gdprConsent, read each time an ad request is built.
     */
    private var _gdprConsent: GDPRConsent = GDPRConsent.UNKNOWN
    private val log = Logger(AdmobProvider::class, LoggingPackage.AD_NET)
    /**
     * Starts as BANNER, so a dismiss or failure before any full-screen show takes the no-op
     * branch.
     */
    private var currentlyShowing = AdType.BANNER
    /**
     * Becomes true only inside the MobileAds initialization completion listener.
     */
    private var initialized: Boolean = false

    /**
     * Resolves at once with a failure for banners and natives; for interstitials and rewarded
     * videos the Single resolves later from the load callbacks below.
     */
    override fun cache(
        adType: AdType,
        placementId: String,
        numberOfAds: Int
    ): Single<AdCacheResult> {
        return Single.create {
            log.debug(
                "cache",
                mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId)
            )
            // Registered before the type switch so the load callbacks can find this emitter by
            // type.
            currentAdsResult[adType] = Pair(it, placementId)
            when (adType) {
                AdType.BANNER -> {
                    it.onSuccess(AdCacheResultProviderFail("cannot cache banners"))
                }
                AdType.NATIVE -> {
                    it.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                }
                AdType.INTERSTITIAL -> {
                    // Consent is read when the request is built, so setHasGDPRConsent only affects
                    // loads started after it.
                    val adRequest = dependencyFactory.createAdRequest(gdprConsent)
                    InterstitialAd.load(
                        context,
                        placementId,
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            // Forwards to the class method, which resolves the INTERSTITIAL entry
                            // in currentAdsResult.
                            override fun onAdFailedToLoad(error: LoadAdError) {
                                this@AdmobProvider.onAdFailedToLoad(error)

                            }

                            override fun onAdLoaded(interstitial: InterstitialAd) {
                                this@AdmobProvider.onAdLoaded(interstitial)
                            }
                        })
                }
                AdType.REWARDED_VIDEO -> {
                    // Rewarded loads resolve the REWARDED_VIDEO entry through the two methods
                    // called below.
                    RewardedAd.load(
                        context,
                        placementId,
                        dependencyFactory.createAdRequest(gdprConsent),
                        object : RewardedAdLoadCallback() {
                            override fun onAdFailedToLoad(error: LoadAdError) {
                                this@AdmobProvider.onRewardedVideoAdFailedToLoad(error)
                            }

                            override fun onAdLoaded(rewarded: RewardedAd) {
                                this@AdmobProvider.onRewardedVideoAdLoaded(rewarded)
                            }
                        })
                }
            }
        }
    }

    /**
     * Reading always returns UNKNOWN; the setter only rewrites the MobileAds child-directed tag
     * and stores nothing.
     */
    override var coppaStatus: CoppaStatus
        get() = CoppaStatus.UNKNOWN
        set(coppaStatus) {
            setCoppaConfiguration(coppaStatus)
        }

    /**
     * Exact, case-sensitive match: only "COPPA" returns true.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean =
        when (regulationSupport) {
            "COPPA" -> true
            else -> false
        }

    /**
     * Banners count as ready because they load at show time; interstitial and rewarded readiness
     * depends on the loaded ad's unit id matching placementId.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus =
        when (adType) {
            AdType.NATIVE -> AdsCacheStatus.NotReady
            AdType.BANNER -> AdsCacheStatus.Ready()
            else -> if (isCached(adType, placementId)) AdsCacheStatus.Ready() else AdsCacheStatus.NotReady
        }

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
                mapOf("type" to LogType.SETUP, "config" to adsConfig.providersConfiguration.adMobConfig)
            )
            // Stored first, because every later cache and show uses it.
            this.context = context
            // Seeds consent from the reader; setHasGDPRConsent can still change it later.
            gdprConsent = regulationConsentReader.gdprConsent

            val adMobConfig = adsConfig.providersConfiguration.adMobConfig
            // A null adMobConfig makes the comparison false, so test devices are registered only
            // in FILL mode.
            if (adMobConfig?.testMode == AdsProviderTestMode.FILL) {
                val testDeviceId = testDeviceIdProvider.getTestDeviceId(context)

                // Builds on the current global configuration, so existing COPPA or under-age tags
                // are kept.
                val configuration = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTestDeviceIds(listOf(testDeviceId))
                    .build()

                MobileAds.setRequestConfiguration(configuration)
            }

            // The Single succeeds only when this completion listener runs and has no error path.
            MobileAds.initialize(context) {
                initialized = true
                emitter.onSuccess(InitializationResultSuccess())
            }
        }

    override val isInitialized: Boolean
        get() = initialized

    override fun onAdClicked() {
        log.debug("onAdClicked", mapOf("type" to LogType.AD_NET))
        // Goes to the subscriber of the most recent full-screen show.
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdDismissedFullScreenContent() {
        log.debug("onAdClosed", mapOf("type" to LogType.AD_NET))
        super.onAdDismissedFullScreenContent()
        // Rewarded shows emit videoRewarded or videoNotRewarded before the shared viewClosed. For
        // example, onUserEarnedReward sets the flag, so the close emits videoRewarded, then
        // viewClosed, then completes.
        when {
            currentlyShowing == AdType.REWARDED_VIDEO -> {
                log.debug("onRewardedVideoAdClosed", mapOf("type" to LogType.AD_NET))

                if (!didRewardVideo) {
                    showEmitter.onNext(AdShowEvent.videoNotRewarded())
                } else {
                    showEmitter.onNext(AdShowEvent.videoRewarded())
                }

                // Clearing the flag and the ad makes cacheStatus report NotReady until the next
                // successful cache.
                didRewardVideo = false
                rewardedAd = null
            }
            currentlyShowing == AdType.INTERSTITIAL -> {
                interstitialAd = null
            }
            else -> {
                // Nothing to do
            }
        }
        // Emitted for every type, after any type-specific event, and then the stream completes.
        showEmitter.onNext(AdShowEvent.viewClosed())
        showEmitter.onComplete()
    }

    /**
     * Handles interstitial load failures only; rewarded failures go to
     * onRewardedVideoAdFailedToLoad.
     */
    fun onAdFailedToLoad(error: LoadAdError) {
        log.debug(
            "onAdFailedToLoad",
            mapOf("type" to LogType.AD_NET, "error_code" to error.code, "error_message" to error.message)
        )
        // If no interstitial cache was registered, the failure is only logged.
        currentAdsResult[AdType.INTERSTITIAL]?.first?.onSuccess(
            AdCacheResultProviderFail("Error code: ${error.code}, message: ${error.message}")
        )
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        super.onAdFailedToShowFullScreenContent(error)
        // The failed ad is dropped, so it cannot be shown again without a new cache.
        when (currentlyShowing) {
            AdType.REWARDED_VIDEO -> {
                didRewardVideo = false
                rewardedAd = null
            }
            AdType.INTERSTITIAL -> interstitialAd = null
            else -> {
                // Nothing to do
            }
        }
        // The error code and message are passed to the subscriber before completion.
        showEmitter.onNext(AdShowEvent.viewError("Error code: ${error.code}, message: ${error.message}"))
        showEmitter.onComplete()
    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    fun onAdLoaded(interstitial: InterstitialAd) {
        log.debug("onAdLoaded", mapOf("type" to LogType.AD_NET))
        // The callback is attached at load time so the show events of this ad come back to this
        // instance.
        interstitialAd = interstitial
        interstitialAd?.fullScreenContentCallback = this
        // Resolves the pending interstitial cache; if the Single already emitted, RxJava ignores
        // this second result.
        currentAdsResult[AdType.INTERSTITIAL]?.first?.onSuccess(AdCacheResultSuccess())
    }

    override fun onAdShowedFullScreenContent() {
        log.debug("onAdOpened", mapOf("type" to LogType.AD_NET))
        // viewStarted is emitted before the superclass handler runs.
        showEmitter.onNext(AdShowEvent.viewStarted())
        super.onAdShowedFullScreenContent()
    }

    fun onRewardedVideoAdFailedToLoad(error: LoadAdError) {
        log.debug(
            "onRewardedVideoAdFailedToLoad",
            mapOf("type" to LogType.AD_NET, "error_code" to error.code, "error_message" to error.message)
        )
        // Only the REWARDED_VIDEO entry is resolved; a missing entry leaves just the log line.
        currentAdsResult[AdType.REWARDED_VIDEO]?.first?.onSuccess(
            AdCacheResultProviderFail("Error code: ${error.code}, message: ${error.message}")
        )
    }

    fun onRewardedVideoAdLoaded(rewarded: RewardedAd) {
        rewardedAd = rewarded
        rewardedAd?.fullScreenContentCallback = this
        log.debug("onRewardedVideoAdLoaded", mapOf("type" to LogType.AD_NET))
        // The stored placement id is ignored; only the emitter is resolved.
        currentAdsResult[AdType.REWARDED_VIDEO]?.let { (emitter, _) -> emitter.onSuccess(AdCacheResultSuccess()) }
    }

    override fun onUserEarnedReward(rewardedItem: RewardItem) {
        // Only records the reward; the matching event is emitted when the ad is dismissed.
        didRewardVideo = true
    }

    override val providerId: String
        get() = "admob"

    override fun setHasGDPRConsent(status: Boolean) {
        // Maps true to GRANTED and false to NOT_GRANTED for later ad requests.
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        val configuration: RequestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForUnderAgeOfConsent(if (status) TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE else TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
            .build()

        // The under-age tag is written first, and then the global child-directed tag is checked so
        // the conflict warning reflects the live configuration.
        MobileAds.setRequestConfiguration(configuration)
        if (status && MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE) {
            log.warning("The tags to enable the Child-directed setting and `Users under the age of consent` should not both simultaneously be set to true. The child-directed setting will take precedence.")
        }
    }

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> =
        when (showParameters.adType) {
            // For BANNER the parameters must be BannerShowParameters; the cast runs as soon as
            // show is called, before any subscription.
            AdType.BANNER -> showBanner(
                showParameters.placementId,
                (showParameters as BannerShowParameters).banner
            )
            AdType.INTERSTITIAL -> showInterstitial(showParameters.placementId)
            AdType.NATIVE -> showNativeAd(showParameters.placementId)
            AdType.REWARDED_VIDEO -> showRewardedVideo(showParameters.placementId)
            else -> Observable.just(AdShowEvent.viewError("${showParameters.adType} not supported"))
        }

    /**
     * Each subscription builds a new AdmobBanner that emits to its own subscriber; showEmitter and
     * currentlyShowing are left untouched.
     */
    private fun showBanner(placementId: String, banner: Banner) =
        Observable.create<AdShowEvent> {
            log.debug("showBanner", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            val adView = AdmobBanner(context, placementId, dependencyFactory.createAdRequest(gdprConsent), it)
            banner.addBannerView(adView)
        }

    private fun showInterstitial(placementId: String) =
        Observable.create<AdShowEvent> {
            log.debug("showInterstitial", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            // Assigned before the checks so events from this show reach this subscriber.
            showEmitter = it

            try {
                if (interstitialAd == null) {
                    it.onNext(AdShowEvent.viewError("NoInterstitialReadyToShow"))
                    it.onComplete()
                } else {
                    // Set before showing so the dismiss and failure callbacks clear interstitialAd
                    // rather than rewardedAd.
                    currentlyShowing = AdType.INTERSTITIAL
                    interstitialAd?.show(context as Activity)
                }

            } catch (throwable: Throwable) {
                val failedShowingAdErrorMessage =
                    getFailedShowingAdErrorMessage(throwable, AdType.INTERSTITIAL)

                it.onNext(AdShowEvent.viewError(failedShowingAdErrorMessage))
                it.onComplete()
            }
        }

    private fun showNativeAd(placementId: String) =
        Observable.create<AdShowEvent> {
            log.debug("showNativeAd", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
            // Native ads are refused, in line with cache and cacheStatus.
            it.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            it.onComplete()
        }

    private fun showRewardedVideo(placementId: String) =
        Observable.create<AdShowEvent> {
            log.debug("showRewardedVideo", mapOf("type" to LogType.AD_NET, "placementId" to placementId))

            // Rewarded shows replace showEmitter just as interstitial shows do.
            showEmitter = it

            try {
                if (rewardedAd == null) {
                    it.onNext(AdShowEvent.viewError("NoVideoReadyToShow"))
                    it.onComplete()
                } else {
                    currentlyShowing = AdType.REWARDED_VIDEO
                    // Passing this as the listener routes the reward to onUserEarnedReward, which
                    // sets didRewardVideo.
                    rewardedAd?.show(context as Activity, this)
                }

            } catch (throwable: Throwable) {
                val failedShowingAdErrorMessage =
                    getFailedShowingAdErrorMessage(throwable, AdType.REWARDED_VIDEO)

                it.onNext(AdShowEvent.viewError(failedShowingAdErrorMessage))
                it.onComplete()
            }
        }

    /**
     * The setter also logs each change.
     */
    override var gdprConsent: GDPRConsent
        get() = _gdprConsent
        set(value) {
            _gdprConsent = value
            log.debug("Setting GDPR consent to: $value")
        }

    override val version: String = "21.1.0.12.0"

    /**
     * Matches by ad unit id, so an interstitial loaded for "A" reports false when asked about "B".
     */
    private fun isCached(adType: AdType, placementId: String): Boolean {
        val internalHasCache = {
            log.debug(
                "hasCache",
                mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId)
            )

            when (adType) {
                AdType.BANNER -> true
                AdType.INTERSTITIAL -> interstitialAd?.adUnitId == placementId
                AdType.NATIVE -> false
                AdType.REWARDED_VIDEO -> rewardedAd?.adUnitId == placementId
            }
        }

        // The ad objects are checked on the main thread
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            // The ad objects are read directly when already on the main thread; blocking the main
            // thread while waiting for main-thread work would deadlock.
            internalHasCache()
        } else {
            // Other threads block until the main thread has run the check.
            Single.fromCallable { internalHasCache() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .blockingGet()
        }
    }

    override fun stopNativeAd(adView: NativeAdView) {
        // No-op
    }

    private fun setCoppaConfiguration(coppaStatus: CoppaStatus) {
        // Any status other than the two explicit ones maps to UNSPECIFIED.
        val tag = when (coppaStatus) {
            CoppaStatus.CHILD_TREATMENT_TRUE -> TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            CoppaStatus.CHILD_TREATMENT_FALSE -> TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            else -> TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        }

        val configuration: RequestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(tag)
            .build()

        // Checks the under-age tag of the configuration being built, before it is written back.
        if (tag == TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE && configuration.tagForUnderAgeOfConsent == TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE) {
            log.warning("The tags to enable the Child-directed setting and `Users under the age of consent` should not both simultaneously be set to true. The child-directed setting will take precedence.")
        }

        // Written last, so the warning above is logged before the new child-directed tag takes
        // effect.
        MobileAds.setRequestConfiguration(configuration)
    }
}
