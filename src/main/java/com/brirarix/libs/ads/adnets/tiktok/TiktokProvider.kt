/*
 * Adapts the TikTok ad SDK to the ProviderService contract of the ads core. initWithProviderConfig
 * must run first: it stores the context, builds a TTAdConfig from the app id, app name and consent
 * values, and keeps the resulting TTAdManager. cache then creates a listener for each placement,
 * hands it the Single's emitter, and stores it in listeners keyed by placementId. cacheStatus and
 * show later look that listener up. Only interstitial and rewarded video are served; banner and
 * native requests resolve to fail results or view-error events.
 */
package com.brirarix.libs.ads.adnets.tiktok

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.brirarix.ads.NativeAdView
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
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONException

/**
 * The SDK manager and every listener come from dependencyFactory, which defaults to a new
 * DependencyFactory, so a different factory can be supplied through the constructor.
 */
class TiktokProvider(private val dependencyFactory: DependencyFactory = DependencyFactory())
    : ProviderService {

    @Throws(JSONException::class)
    override fun setRegulationStatus(regulation: Regulation, status: Boolean) {
        // Only delegates to the ProviderService default; nothing TikTok-specific happens here.
        super.setRegulationStatus(regulation, status)
    }

    /**
     * Left empty because this provider never shows native ads; showNativeAd only emits an error.
     */
    override fun stopNativeAd(adView: NativeAdView) {}

    override val providerId: String = "tiktok"
    override val version: String = "3.1.0.1.12.0"

    private val log = Logger(TiktokProvider::class, LoggingPackage.AD_NET)

    /**
     * Set by initWithProviderConfig, and read and cast to Activity by cache, so cache needs init
     * to have run first with an Activity context.
     */
    private lateinit var context: Context

    /**
     * Stays null until initWithProviderConfig passes its app id and app name checks.
     */
    private var tiktokSdk: TTAdManager? = null
    /**
     * Holds one listener per placementId; caching the same placement again replaces the earlier
     * listener.
     */
    private val listeners: MutableMap<String, TiktokListener> = mutableMapOf()
    /**
     * Backing store for the gdprConsent property, kept even while no SDK exists.
     */
    private var gdprConsentValue: GDPRConsent = GDPRConsent.UNKNOWN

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
                mapOf(
                    "type" to LogType.SETUP,
                    "config" to adsConfig.providersConfiguration.tikTokConfig
                )
            )
            // Stored before the validation checks, so context is set even when init fails for a
            // missing id or name.
            this.context = context

            // A missing TikTok config and an empty id both end at the isEmpty check below.
            val appId = adsConfig.providersConfiguration.tikTokConfig?.appId ?: ""
            val appName = adsConfig.providersConfiguration.tikTokConfig?.appName ?: ""

            // Failures are sent through onSuccess as a fail result rather than through onError,
            // and initialized stays false.
            if (appId.isEmpty()) {
                return@create emitter.onSuccess(InitializationResultFail("missing-app-id"))
            }

            if (appName.isEmpty()) {
                return@create emitter.onSuccess(InitializationResultFail("missing-app-name"))
            }

            // For example, a reader holding GRANTED and CHILD_TREATMENT_TRUE gives setGDPR(0) and
            // coppa(1).
            val tikTokConfig = TTAdConfig
                .Builder()
                .appId(appId)
                .appName(appName)
                .setGDPR(regulationConsentReader.gdprConsent.toInt())
                .coppa(regulationConsentReader.coppaStatus.toInt())
                .asyncInit(false)
                .build()

            this.tiktokSdk = dependencyFactory.createAndInitializeTikTokAdSdk(context, tikTokConfig)
            // The consent values are cached after the SDK is created, so gdprConsent and
            // coppaStatus report what the SDK was built with.
            gdprConsentValue = regulationConsentReader.gdprConsent
            coppaStatus = regulationConsentReader.coppaStatus
            // Set just before the success result, so isInitialized turns true only on the success
            // path.
            initialized = true
            emitter.onSuccess(InitializationResultSuccess())
        }

    override fun setHasGDPRConsent(status: Boolean) {
        // Goes through the gdprConsent setter, so an SDK that is already initialised also receives
        // the new value.
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    override var gdprConsent: GDPRConsent
        get() = gdprConsentValue
        set(value) {
            gdprConsentValue = value
            log.debug("Setting GDPR consent to: $value")
            // Before init tiktokSdk is null, so only the stored value changes.
            tiktokSdk?.setGdpr(value.toInt())
        }

    /**
     * A false status leaves the consent unchanged rather than reverting it.
     */
    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        if (status) {
            gdprConsent = GDPRConsent.NOT_GRANTED
        }
    }

    override fun cache(
        adType: AdType,
        placementId: String,
        numberOfAds: Int
    ): Single<AdCacheResult> =
        Single.create { emitter ->
            log.debug(
                "cache",
                mapOf(
                    "type" to LogType.AD_NET,
                    "adType" to adType,
                    "placementId" to placementId
                )
            )
            // BANNER and NATIVE succeed at once with a fail result. For the two full-screen types,
            // this lambda emits nothing itself and hands the emitter to the listener created for
            // the placement.
            when (adType) {
                AdType.BANNER -> emitter.onSuccess(
                    AdCacheResultProviderFail("banners not implemented for tik tok")
                )
                AdType.NATIVE -> emitter.onSuccess(
                    AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls")
                )
                AdType.INTERSTITIAL -> {
                    val interstitialAd = dependencyFactory.createTiktokInterstitialListener(
                        context as Activity,
                        placementId,
                        emitter
                    )
                    listeners[placementId] = interstitialAd
                }
                AdType.REWARDED_VIDEO -> {
                    val rewardedAd = dependencyFactory.createTiktokRewardedListener(
                        context as Activity,
                        placementId,
                        emitter
                    )
                    listeners[placementId] = rewardedAd
                }
            }
        }

    /**
     * Ready is returned only when hasCache is true, so an unknown placement gives NotReady.
     */
    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        if (hasCache(adType, placementId)) {
            return AdsCacheStatus.Ready()
        }
        return AdsCacheStatus.NotReady
    }

    private fun hasCache(adType: AdType, placementId: String): Boolean {
        log.debug(
            "hasCache",
            mapOf(
                "type" to LogType.AD_NET,
                "adType" to adType,
                "placementId" to placementId
            )
        )
        // For non-banner types the answer comes from the stored listener, and a placement never
        // cached yields false.
        return when (adType) {
            // Banners report not ready, since showBanner emits only an error event.
            AdType.BANNER -> false
            else -> listeners[placementId]?.hasCache() ?: false
        }
    }

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        val adType = showParameters.adType

        // NATIVE goes to showNativeAd, which only reports an error. The else branch covers any
        // AdType beyond the four named.
        return when (adType) {
            AdType.REWARDED_VIDEO -> this.showRewardedVideo(placementId)
            AdType.INTERSTITIAL -> this.showInterstitial(placementId)
            AdType.BANNER -> this.showBanner()
            AdType.NATIVE -> this.showNativeAd(placementId)
            else -> Observable.just(AdShowEvent.viewError("$adType not supported"))
        }
    }

    /**
     * Observable.create runs this lambda on each subscription, so the lookup happens at subscribe
     * time and finds a placement cached after the Observable was built.
     */
    private fun showInterstitial(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug(
                "showInterstitial",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            // With no listener cached for placementId, a view error is emitted and the Observable
            // completes.
            listeners[placementId]?.show(emitter) ?: run {
                emitter.onNext(AdShowEvent.viewError("No cached ad for placement $placementId"))
                emitter.onComplete()
            }
        }
    }

    /**
     * Uses the same lookup as showInterstitial. A cached listener receives the emitter and does
     * its own emitting.
     */
    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug(
                "showRewardedVideo",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            listeners[placementId]?.show(emitter) ?: run {
                emitter.onNext(AdShowEvent.viewError("No cached ad for placement $placementId"))
                emitter.onComplete()
            }
        }
    }

    private fun showBanner(): Observable<AdShowEvent> {
        // fromCallable emits this one error event and then completes.
        return Observable.fromCallable {
            log.warning(
                "banners not implemented",
                mapOf("type" to LogType.AD_NET)
            )
            AdShowEvent.viewError("BannersNotSupported")
        }
    }

    private fun showNativeAd(placementId: String): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug(
                "showNativeAd",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            // Emits one error event and then completes, matching the NATIVE fail result in cache.
            emitter.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            emitter.onComplete()
        }
    }

    /**
     * Written only by initWithProviderConfig, on its success path.
     */
    private var initialized: Boolean = false

    override val isInitialized: Boolean
        get() = initialized

    /**
     * Regulation support
     */

    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        // Only the exact string COPPA is reported as supported, and any other value returns false.
        return when (regulationSupport) {
            "COPPA" -> true
            else -> false
        }
    }

    /**
     * Overwritten at init from the reader. Unlike gdprConsent, a later change to it is not
     * forwarded to the SDK.
     */
    override var coppaStatus: CoppaStatus = CoppaStatus.UNKNOWN

    /**
     * A member extension, so it is usable only inside this class. It maps CHILD_TREATMENT_TRUE to
     * 1 and every other status, UNKNOWN included, to 0 for TTAdConfig.coppa.
     */
    fun CoppaStatus.toInt(): Int = when (this) {
        CoppaStatus.CHILD_TREATMENT_TRUE -> 1
        else -> 0
    }
}

/**
 * GRANTED becomes 0, NOT_GRANTED becomes 1 and anything else becomes -1, at init and in the
 * gdprConsent setter.
 */
fun GDPRConsent.toInt(): Int = when (this) {
    GDPRConsent.GRANTED -> 0
    GDPRConsent.NOT_GRANTED -> 1
    else -> -1
}
