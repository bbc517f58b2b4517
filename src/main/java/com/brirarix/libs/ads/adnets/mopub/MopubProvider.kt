/*
 * Adapts the MoPub SDK to the ProviderService contract by turning its callbacks into RxJava Single
 * and Observable results. initWithProviderConfig is meant to run first: it stores the Context,
 * applies GDPR consent and starts the SDK on the Android main thread. cache, hasCache, show and
 * showBanner each check MoPub.isSdkInitialized and return a failure value instead of throwing when
 * it is false. Interstitial caching creates one listener per placement id and keeps it in a map
 * that show later reads, while rewarded video goes through one shared listener. Consent is held in
 * a field and also passed to MoPub's personal information manager.
 */
package com.brirarix.libs.ads.adnets.mopub

import android.content.Context
import com.mopub.common.MoPub
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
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
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class MopubProvider @JvmOverloads constructor(private val dependencyFactory: DependencyFactory = DependencyFactory()) : ProviderService {

    override fun getVersion(): String = "5.14.0.9.0"

    /**
     * Assigned only in initWithProviderConfig; cache and showBanner read it to build listeners and
     * banner views.
     */
    private lateinit var context: Context
    private val rewardedListener = dependencyFactory.createMopubRewardedListener()
    /**
     * Keyed by placement id, so a second cache call for the same placement replaces the earlier
     * listener, and hasCache and show then see only the newest one.
     */
    private val interstitialListeners = mutableMapOf<String, MopubInterstitialListener>()

    override fun getProviderId(): String {
        return "mopub"
    }

    /**
     * For interstitial and rewarded video the emitter is handed to a listener, so the Single
     * resolves only when that listener calls it. The not-initialized and banner cases resolve at
     * once with AdCacheResultProviderFail as a success value, not as an error.
     */
    override fun cache(adType: AdType, placementId: String): Single<AdCacheResult> {
        return Single.create { emitter ->
            log.debug("cache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
            if (!isInitialized()) {
                log.warning("cannot cache sdk is not initialized yet", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
                emitter.onSuccess(AdCacheResultProviderFail("mopub not yet initialized"))
                return@create
            }

            when(adType) {
                AdType.INTERSTITIAL -> {
                    val listener = dependencyFactory.createMopubInterstitialListener(context, placementId, emitter)
                    interstitialListeners[placementId] = listener
                }
                AdType.REWARDED_VIDEO -> rewardedListener.cache(placementId, emitter)
                AdType.BANNER -> {
                    val error = "cache should not be called for banner type"
                    emitter.onSuccess(AdCacheResultProviderFail(error))
                }
            }
        }
    }

    override fun hasCache(adType: AdType, placementId: String): Boolean {
        log.debug("hasCache", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
        // Before the SDK is initialized no ad type reports a cache, banners included.
        if (!isInitialized()) return false

        return when(adType) {
            AdType.INTERSTITIAL -> {
                interstitialListeners[placementId]?.hasCache()?: false
            }
            AdType.REWARDED_VIDEO -> rewardedListener.hasCache(placementId)
            // Banners never go through cache(), so once the SDK is initialized they count as
            // ready.
            AdType.BANNER -> true
        }
    }
    /**
     * Reports no support for any regulation string.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        return false
    }

    override fun initWithProviderConfig(
            context: Context,
            adsConfig: AdsConfig,
            realTimeBiddingLogger: RealTimeBiddingLogger,
            regulationConsentReader: RegulationConsentReader,
            sessionService: SessionService
    ): Single<InitializationResult> {
        // subscribeOn runs this create block, and so MoPub.initializeSdk, on the Android main
        // thread.
        return Single.create<InitializationResult> { emitter ->
            log.debug("initWithProviderConfig", mapOf("type" to LogType.SETUP, "config" to adsConfig.providersConfiguration.mopubConfig))
            this.context = context

            // A missing mopubConfig or adUnit becomes an empty id, which fails with
            // missing-ad-unit-id before the SDK is touched; the context has already been stored by
            // then.
            val adUnitId = adsConfig.providersConfiguration.mopubConfig?.adUnit?: ""

            if (adUnitId.isEmpty()) {
                emitter.onSuccess(InitializationResultFail("missing-ad-unit-id"))
                return@create
            }
            val sdkConfiguration = dependencyFactory.createSdkConfigurationBuilder(adUnitId)
                    .withLogLevel(MoPubLog.LogLevel.NONE)
                    .build()

            // Consent is applied before initializeSdk. If MoPub has no personal information
            // manager yet, setGdprConsent only updates the field.
            setGdprConsent(regulationConsentReader.gdprConsent)

            // The listener has only a finish callback, so the Single succeeds from there and has
            // no failure path after this point.
            MoPub.initializeSdk(context, sdkConfiguration, object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    emitter.onSuccess(InitializationResultSuccess())
                    log.debug("sdk initialized", mapOf("type" to LogType.AD_NET))
                }
            })
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun isInitialized(): Boolean {
        return MoPub.isSdkInitialized()
    }

    override fun show(adType: AdType, placementId: String, location: String): Observable<AdShowEvent> {
        // Each early exit below emits exactly one viewError and then completes.
        return Observable.create { emitter ->
            log.debug("show", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
            if (!isInitialized()) {
                log.warning("cannot show sdk is not initialized yet", mapOf("type" to LogType.AD_NET, "adType" to adType, "placementId" to placementId))
                emitter.onNext(AdShowEvent.viewError("ProviderNotInitialized"))
                emitter.onComplete()
                return@create
            }

            when (adType) {
                // A listener must have been registered by cache() for this placement. Without one,
                // the emitter gets a view error and completes.
                AdType.INTERSTITIAL -> interstitialListeners[placementId]?.show(emitter) ?: run {
                    emitter.onNext(AdShowEvent.viewError("Interstitial not cached"))
                    emitter.onComplete()
                }
                // The shared rewarded listener looks up the placement itself and drives the
                // emitter.
                AdType.REWARDED_VIDEO -> rewardedListener.show(placementId, emitter)
                AdType.BANNER -> {
                    emitter.onNext(AdShowEvent.viewError("Cannot cache Banner using show() method, use showBanner() instead"))
                    emitter.onComplete()
                }
            }
        }
    }

    override fun showBanner(
        placementId: String,
        location: String,
        banner: Banner
    ): Observable<AdShowEvent> {
        return Observable.create { emitter ->
            log.debug("showBanner", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
            if (!isInitialized()) {
                log.warning("cannot show banner sdk is not initialized yet", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
                // Like show(), this emits a view error and completes.
                emitter.onNext(AdShowEvent.viewError("ProviderNotInitialized"))
                emitter.onComplete()
                return@create
            }
            // MopubBanner receives the emitter, so later banner events come through this
            // Observable; nothing here completes it.
            banner.addBannerView(
                    MopubBanner(context, emitter, placementId)
            )
        }
    }

    /**
     * GRANTED calls grantConsent and NOT_GRANTED calls revokeConsent. Any other value, for example
     * UNKNOWN, is stored but leaves MoPub's consent unchanged.
     */
    override fun setGdprConsent(value: GDPRConsent) {
        this.gdprConsent = value
        log.debug("Setting GDPR consent to: ${value}")

        val hasUserConsent: Boolean? = when (value) {
            GDPRConsent.GRANTED -> true
            GDPRConsent.NOT_GRANTED -> false
            else -> null
        }

        hasUserConsent?.let {b ->
            MoPub.getPersonalInformationManager()?.let { personalInformationManager ->
                if (b) {
                    personalInformationManager.grantConsent()
                } else {
                    personalInformationManager.revokeConsent()
                }
            }
        }
    }

    /**
     * The boolean maps only to GRANTED or NOT_GRANTED, so this path always reaches MoPub when the
     * manager exists.
     */
    override fun setHasGDPRConsent(status: Boolean) {
        setGdprConsent(if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED)
    }
    /**
     * Has no effect for this provider.
     */
    override fun setUserCantGiveGDPRConsent(status: Boolean) {}

    override fun getGdprConsent(): GDPRConsent {
        return gdprConsent
    }
    val log = Logger(MopubProvider::class, LoggingPackage.AD_NET)
    /**
     * Stays UNKNOWN until setGdprConsent runs, which happens at least once during
     * initWithProviderConfig when an ad unit id is present.
     */
    private var gdprConsent: GDPRConsent = GDPRConsent.UNKNOWN
}
