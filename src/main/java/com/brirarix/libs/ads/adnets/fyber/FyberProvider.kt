/*
 * Adapts the InneractiveAdManager SDK to the ProviderService contract. initWithProviderConfig
 * reads an appId from this provider's config, initializes the SDK, sets the initialized flag and
 * then applies GDPR consent. After that, cache asks the DependencyFactory for a listener that
 * takes the cache emitter, and stores it by placementId in a shared map. cacheStatus and show look
 * that listener up again by placementId, so interstitial and rewarded video shows work only for a
 * placement cached earlier. Banners are built at show time from the saved application context, and
 * native ads are always refused.
 */
package com.brirarix.libs.ads.adnets.fyber

import android.content.Context
import androidx.annotation.Keep
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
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

@Keep
class FyberProvider(
    private val dependencyFactory: DependencyFactory = DependencyFactoryImpl()
) : ProviderService {

    override val version: String = "8.1.5.12.0"
    private val log: Logger = Logger(
        FyberProvider::class, LoggingPackage.AD_NET
    )

    /**
     * Holds one listener per placementId, filled by cache and read by isCached and showCached; no
     * code here removes entries.
     */
    private val interstitialListeners = mutableMapOf<String, FyberInterstitialListener>()

    /**
     * Reads are always UNKNOWN and assigned values are dropped.
     */
    override var coppaStatus: CoppaStatus
        get() = CoppaStatus.UNKNOWN
        set(value) { }

    /**
     * Every assignment is stored, but only GRANTED and NOT_GRANTED reach the SDK; UNKNOWN, for
     * example, is kept here and the SDK setting stays as it was.
     */
    override var gdprConsent: GDPRConsent = GDPRConsent.UNKNOWN
        set(value) {
            field = value
            log.debug("Setting GDPR consent to: $value")
            when (value) {
                GDPRConsent.GRANTED -> InneractiveAdManager.setGdprConsent(true)
                GDPRConsent.NOT_GRANTED -> InneractiveAdManager.setGdprConsent(false)
                else -> Unit
            }
        }

    /**
     * Answers true for any regulation string.
     */
    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        return true
    }

    override fun setRegulationStatus(regulation: Regulation, status: Boolean) {
        super.setRegulationStatus(regulation, status)
    }

    /**
     * Set inside initWithProviderConfig's subscription; showBanner reads it without checking
     * initialized, so a banner must not be shown before initialization has run.
     */
    private lateinit var context: Context

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // Nothing happens until subscription, and a missing appId is reported as a successful
        // emission of a failed result, not through onError.
        return Single.create<InitializationResult> {
            // The flag is set only after the SDK is initialized, so a failed InitializationResult
            // leaves isInitialized false.

            this.context = context.applicationContext as Context
            // Gives null both when no config exists for "fyber" and when the config lacks the
            // "appId" key.
            val appId: String? = adsConfig.getProviderConfig(providerId)?.get("appId")

            if (appId == null) {
                it.onSuccess(
                    InitializationResult.fail("Missing 'appId' param in config!")
                )
                return@create
            }

            // The SDK receives the context as passed in, while the field above keeps its
            // application context.
            InneractiveAdManager.initialize(context, appId)
            initialized = true

            // valueOf throws if gdprStatus() is not a GDPRConsent name; Single.create then routes
            // that to onError, even though initialized is already true at this point.
            if (regulationConsentReader.isGdprAvailable) {
                gdprConsent = GDPRConsent.valueOf(regulationConsentReader.gdprStatus())
            }

            it.onSuccess(
                InitializationResult.success("Successfully initialized")
            )
        }
    }

    /**
     * The same "fyber" key selects this provider's block in AdsConfig.
     */
    override val providerId: String
        get() = "fyber"

    // The Provider starts as not initialized
    internal var initialized: Boolean = false
    /**
     * Read-only view of the module-internal flag, which only initWithProviderConfig sets here.
     */
    override val isInitialized: Boolean
        get() = initialized

    override fun setHasGDPRConsent(status: Boolean) {
        // Goes through the gdprConsent setter, so the value is both stored and sent to the SDK.
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        // Only true forces the SDK consent off; gdprConsent keeps its old value, and false does
        // nothing.
        if (status) {
            InneractiveAdManager.setGdprConsent(false)
        }
    }

    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        // Every failure here is reported through onSuccess with an AdCacheResultProviderFail. For
        // other ad types the emitter is handed to the listener, which completes it later.
        return Single.create<AdCacheResult> { emitter ->

            log.debug(
                "cache",
                mapOf(
                    "type" to LogType.AD_NET,
                    "adType" to adType,
                    "placementId" to placementId
                )
            )

            // Checking the flag also guarantees that context has been assigned before a listener
            // is built from it.
            if (!initialized) {
                emitter.onSuccess(AdCacheResultProviderFail("fyber provider not yet initialized"))
                return@create
            }

            when (adType) {
                AdType.BANNER -> {
                    emitter.onSuccess(
                        AdCacheResultProviderFail("cache should not be called for Banner type")
                    )
                }
                AdType.NATIVE -> {
                    emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromWaterfalls"))
                }
                else -> {
                    val listener =
                            dependencyFactory.createInterstitialListener(context, adType, placementId, emitter)
                    // A second cache call for the same placement replaces the earlier listener, so
                    // show and cacheStatus use the newest one.
                    interstitialListeners[placementId] = listener
                }
            }
        }
    }

    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        val isCached = isCached(adType, placementId)
        return if (isCached) {
            AdsCacheStatus.Ready()
        } else {
            AdsCacheStatus.NotReady
        }
    }

    private fun isCached(adType: AdType, placementId: String): Boolean {
        log.debug(
            "isCached",
            mapOf(
                "type" to LogType.AD_NET,
                "adType" to adType,
                "placementId" to placementId
            )
        )
        // Interstitial-like types are ready only when a listener exists and reports a cache; an
        // unknown placementId gives false.
        return when (adType) {
            AdType.BANNER -> {
                /**
                 * We can always try to display a Banner.
                 */
                true
            }
            AdType.NATIVE -> {
                false
            }
            else -> interstitialListeners[placementId]?.hasCache() ?: false
        }
    }

    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> {
        val placementId = showParameters.placementId
        return when (showParameters.adType) {
            AdType.INTERSTITIAL -> showInterstitial(placementId)
            AdType.REWARDED_VIDEO -> showRewardedVideo(placementId)
            AdType.BANNER -> {
                // For BANNER the parameters must be BannerShowParameters, or this cast throws
                // before any Observable is returned.
                val banner = (showParameters as BannerShowParameters).banner
                showBanner(placementId, banner)
            }
            AdType.NATIVE -> showNativeAd(placementId)
            else -> Observable.just(AdShowEvent.viewError(
                "${showParameters.adType} not supported"
            ))
        }
    }

    private fun showInterstitial(placementId: String): Observable<AdShowEvent> {
        // Interstitial and rewarded video differ only in the log tag; both go through showCached.
        return Observable.create<AdShowEvent> {
            log.debug(
                "showInterstitial",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            showCached(placementId, it)
        }
    }

    private fun showRewardedVideo(placementId: String): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> {
            log.debug(
                "showRewardedVideo",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            showCached(placementId, it)
        }
    }

    // With no listener for this placementId, a view error is emitted and the stream completes.
    private fun showCached(placementId: String, emitter: ObservableEmitter<AdShowEvent>) {
        val listener = interstitialListeners[placementId]
        if (listener == null) {
            emitter.onNext(AdShowEvent.viewError("No cached ad for placement $placementId"))
            emitter.onComplete()
        } else {
            // From here the listener owns the emitter and sends the show events and completion.
            listener.show(emitter)
        }
    }

    private fun showBanner(placementId: String, banner: Banner): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> { emitter ->
            log.debug(
                "showBanner",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            // Each subscription builds a new FyberBanner that reports its events through this
            // emitter.
            val bannerView = FyberBanner(context, placementId, emitter)
            banner.addBannerView(bannerView)
        }
    }

    private fun showNativeAd(placementId: String): Observable<AdShowEvent> {
        return Observable.create<AdShowEvent> {
            log.debug(
                "showNativeAd",
                mapOf(
                    "type" to LogType.AD_NET,
                    "placementId" to placementId
                )
            )
            // Native ads are always refused on show, matching the failure that cache returns for
            // NATIVE.
            it.onNext(AdShowEvent.viewError("DoesNotSupportShowingNativeFromWaterfalls"))
            it.onComplete()
        }
    }

    /**
     * Left empty because this provider never shows native ads.
     */
    override fun stopNativeAd(adView: NativeAdView) {
    }
}
