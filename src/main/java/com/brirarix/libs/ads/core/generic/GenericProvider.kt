/*
 * Serves ads only through the bid path: cacheBid builds a Renderer from the bid payload and starts
 * loading it, and a later showBid displays that same renderer. Renderers and the pending cache and
 * show emitters sit in maps keyed by AdType, so each type holds at most one ad, and a newer
 * cacheBid for a type replaces the older entry. Load and show outcomes reach callers through
 * listener builders that receive this instance. Each emitter is stored in its public map before
 * load() or show() is called. initWithProviderConfig has to be subscribed before cacheBid, because
 * that is where the context the renderer needs gets set.
 */
package com.brirarix.libs.ads.core.generic

import android.content.Context

import androidx.annotation.Keep

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.BidRequestProviderData
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters
import com.brirarix.libs.ads.core.domain.banner.BannerShowBidParameters
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.domain.providers.InitializationResultSuccess
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.providers.ShowParameters
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.renderer.Renderer

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import org.json.JSONException

@Keep
class GenericProvider(val rendererFactory: RendererFactory = RendererFactory()) : ProviderService, RealTimeBiddingProviderService {
    companion object {
        /**
         * The instance providerId reads this getter, so both places report the same id.
         */
        val providerId get() = "generic"
    }

    override val providerId: String
        get() = Companion.providerId

    /**
     * Set only when the Single from initWithProviderConfig is subscribed. Reading it earlier, as
     * cacheBid and the banner path do, throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val log = Logger(GenericProvider::class, LoggingPackage.AD_NET)

    /**
     * Becomes true in the same subscription that sets context, and nothing here resets it.
     */
    private var initialized = false

    override fun setHasGDPRConsent(status: Boolean) {
        // Assigns through the gdprConsent setter, so each change is also logged.
        gdprConsent = if (status) GDPRConsent.GRANTED else GDPRConsent.NOT_GRANTED
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
    }

    override val isInitialized: Boolean
        get() = initialized

    // Only bid-based caching is supported, see cacheBid
    override fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult> {
        return Single.just(AdCacheResultProviderFail("Can't cache with this method"))
    }

    override fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResult> {
        // Nothing runs until subscription, so calling this without subscribing leaves context
        // unset and isInitialized false.
        return Single.create {
            this.context = context
            initialized = true
            it.onSuccess(InitializationResultSuccess())
        }
    }

    /**
     * Backing value for gdprConsent. It stays UNKNOWN until setHasGDPRConsent or a direct
     * assignment changes it.
     */
    private var consent: GDPRConsent = GDPRConsent.UNKNOWN

    override var gdprConsent: GDPRConsent
        get() = consent
        set(value) {
            consent = value
            log.debug("Setting GDPR consent to: $value")
        }

    /**
     * Emits one viewError event and then completes, because showing is only supported through
     * showBid.
     */
    override fun show(showParameters: ShowParameters): Observable<AdShowEvent> = Observable.just(AdShowEvent.viewError("This method should not be called, call showBid instead"))

    override fun stopNativeAd(adView: NativeAdView) {
    }

    override fun stopNativeAdBid(adView: NativeAdView) {
    }

    override fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus {
        // Always NotReady here, since only bids are cached. Bid readiness comes from
        // cacheBidStatus.
        return AdsCacheStatus.NotReady
    }

    override val version: String = "12.1.0"

    override fun cacheBid(cacheBidParams: CacheBidParams): Single<AdCacheResult> {
        return Single.create {
            // MediaType is resolved from the bid's mediaType plus the adType's string form, and
            // Orientation from the orientation's string form.
            val renderer = rendererFactory.create(
                cacheBidParams.payload,
                Renderer.MediaType.from(cacheBidParams.mediaType, cacheBidParams.adType.toString()),
                context,
                Renderer.Orientation.from(cacheBidParams.orientation.toString())
            )

            // Stored before loading finishes, so showBid can find the renderer by type.
            renderers[cacheBidParams.adType] = renderer

            renderer.setOnAdLoadedListener(
                cacheBidAdLoadedListener(
                    this,
                    cacheBidParams
                )
            )
            renderer.setOnAdLoadFailedListener(
                cacheBidAdLoadFailedListener(
                    this,
                    cacheBidParams
                )
            )

            // Stored before load() so the emitter is already in the map if the load listeners fire
            // during load().
            cacheEmitters[cacheBidParams.adType] = it
            renderer.load()
        }
    }

    /**
     * Holds one renderer per AdType. Entries are overwritten by later cacheBid calls and never
     * removed in this class.
     */
    private var renderers = mutableMapOf<AdType, Renderer>()
    val cacheEmitters = mutableMapOf<AdType, SingleEmitter<AdCacheResult>>()
    val showEmitters = mutableMapOf<AdType, ObservableEmitter<AdShowEvent>>()

    /**
     * False when no renderer exists for the type or when it has not finished loading.
     */
    private fun isCached(adType: AdType) : Boolean = (renderers[adType]?.hasLoaded() ?: false)

    /**
     * Reported as the ad count in Ready, matching the single renderer kept per type.
     */
    val adsCached = 1

    override fun cacheBidStatus(adType: AdType): AdsCacheStatus {
        return when {
            // For example, after cacheBid for a type whose renderer has loaded, this gives
            // Ready(1). Before that, or with no cacheBid at all, it gives NotReady.
            isCached(adType) -> AdsCacheStatus.Ready(
                adsCached
            )
            else -> AdsCacheStatus.NotReady
        }
    }

    override fun showBid(parameters: ShowBidParameters): Observable<AdShowEvent> {
        val adType = parameters.adType

        return Observable.create<AdShowEvent> {
            // The lookup happens at subscription, so it uses whichever renderer the latest
            // cacheBid stored for this type.
            val renderer = renderers[adType]

            if (renderer == null) {
                it.onNext(AdShowEvent.viewError("Cache was not called before show"))
                return@create
            }

            // Banners are rendered through a banner view instead of the renderer's listeners
            if (adType == AdType.BANNER) {
                // The cast requires BannerShowBidParameters. Any other subtype throws
                // ClassCastException, which Observable.create delivers as onError.
                showEmitters[AdType.BANNER] = it
                (parameters as BannerShowBidParameters).banner.addBannerView(
                    GenericBanner(
                        context,
                        it,
                        renderer
                    ))
                return@create
            }

            // Each renderer event gets a listener built from this instance, the ad type and the
            // show parameters.
            renderer.setOnAdShowStartedListener(
                showBidAdShowStartedListener(
                    this,
                    adType,
                    parameters
                )
            )
            renderer.setOnAdShowFailedListener(
                showBidAdShowFailedListener(
                    this,
                    adType,
                    parameters
                )
            )
            renderer.setOnAdClickedListener(
                showBidAdClickedListener(
                    this,
                    adType,
                    parameters
                )
            )
            renderer.setOnAdCompletedListener(
                showBidAdCompletedListener(
                    this,
                    adType,
                    parameters
                )
            )
            renderer.setOnAdClosedListener(
                showBidAdClosedListener(
                    this,
                    adType,
                    parameters
                )
            )


            // Registered before show() so the show listeners can find the emitter for this type.
            showEmitters[adType] = it
            renderer.show()
        }
    }

    var rewarded = false

    override fun getProviderData(adType: AdType): BidRequestProviderData? {
        // Defers to the inherited interface default.
        return super.getProviderData(adType)
    }

    override fun hasRegulationSupport(regulationSupport: String): Boolean {
        return super.hasRegulationSupport(regulationSupport)
    }

    override var coppaStatus: CoppaStatus
        get() = super.coppaStatus
        set(status) {
            super.coppaStatus = status
        }

    @Throws(JSONException::class)
    override fun setRegulationStatus(regulation: Regulation, status: Boolean) {
        // Defers to the inherited implementation, which is declared as possibly throwing
        // JSONException.
        super.setRegulationStatus(regulation, status)
    }
}
