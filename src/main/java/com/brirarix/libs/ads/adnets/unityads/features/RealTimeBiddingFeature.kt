/*
 * Connects the Unity Ads SDK to the real-time bidding provider contract. initWithProviderConfig
 * must be subscribed first: it stores the activity, creates the placement service and commits
 * header-bidding and mediation metadata. Until that has run and providerInfo reports initialized,
 * cache and show requests fail at once and token requests return null. Non-banner caching, except
 * native, and every non-banner show are handed to the placement service together with the Rx
 * emitter, and that service must finish the stream. cacheBidStatus and showBid both use the same
 * cached-bid check.
 */
package com.brirarix.libs.ads.adnets.unityads.features

import android.app.Activity
import android.content.Context

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.adnets.unityads.DependencyResolver
import com.brirarix.libs.ads.adnets.unityads.ProviderInfo
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.BidRequestProviderData
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters
import com.brirarix.libs.ads.core.domain.auctions.UnityAdsProviderData
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.domain.providers.InitializationResultSuccess
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData

import io.reactivex.Observable
import io.reactivex.Single

internal class RealTimeBiddingFeature(
    private val logger: Logger,
    private val dependencyResolver: DependencyResolver
) : RealTimeBiddingProviderService {

    /**
     * Assigned only inside the initialization Single, so any read must sit behind the
     * `initialized` guard, which checks isInitialized first.
     */
    private lateinit var placementService: RealTimeBiddingPlacementService
    private lateinit var activity: Activity

    private val providerInfo: ProviderInfo = dependencyResolver.createProviderInfo()

    fun initWithProviderConfig(
        context: Context,
        adsConfig: AdsConfig,
        realTimeBiddingLogger: RealTimeBiddingLogger,
        regulationConsentReader: RegulationConsentReader,
        sessionService: SessionService
    ): Single<InitializationResultSuccess> {

        // Nothing runs until subscription, and each subscription replaces the stored activity and
        // placement service.
        return Single.create { emitter ->
            logger.debug("Initializing Real-Time Bidding features")

            // A non-Activity context makes this cast throw, and Single.create delivers that as the
            // Single's error instead of a success.
            activity = context as Activity
            placementService = dependencyResolver.createRealTimeBiddingPlacementService(activity)

            // Turn on header bidding mode in the Unity Ads SDK
            val metaData = MetaData(context).apply {
                this.setCategory("headerbidding")
                this["mode"] = "enabled"
                this.commit()
            }

            val mediationMetaData = MediationMetaData(context).apply {
                this.setName("Brirarix")
                this.setVersion("1.0")
                this.commit()
            }

            // Success is emitted as soon as both metadata objects are committed, without waiting
            // for any SDK callback.
            emitter.onSuccess(InitializationResultSuccess())
        }
    }

    override fun cacheBid(cacheBidParams: CacheBidParams): Single<AdCacheResult> =
        Single.create<AdCacheResult> { emitter ->
            val placementId = cacheBidParams.placementId
            val adType = cacheBidParams.adType
            val payload = cacheBidParams.payload

            val eventMeta = mapOf(
                "placementId" to placementId,
                "adType" to adType,
                "payload" to payload
            )

            // Failures here are emitted as successful results carrying AdCacheResultProviderFail
            // rather than through onError, so the Single does not error on them.
            if (!initialized) {
                logger.debug("cache-fail. Provider not initialized.", eventMeta)
                emitter.onSuccess(AdCacheResultProviderFail("ProviderNotInitialized"))
                return@create
            }

            when (adType) {
                AdType.BANNER -> emitter.onSuccess(AdCacheResultProviderFail("BannersNotSupported"))
                AdType.NATIVE -> {
                    emitter.onSuccess(AdCacheResultProviderFail("DoesNotSupportShowingNativeFromRtb"))
                }
                else -> {
                    // This branch emits nothing itself; the placement service gets the emitter and
                    // must call it, or the Single never completes.
                    placementService.cacheRtb(cacheBidParams, emitter)
                }
            }
        }

    /**
     * Ready needs all three: initialized, a non-banner type and a bid the placement service
     * reports as cached.
     */
    override fun cacheBidStatus(adType: AdType): AdsCacheStatus =
        if (isBidCached(adType)) AdsCacheStatus.Ready() else AdsCacheStatus.NotReady

    override fun stopNativeAdBid(adView: NativeAdView) {
    }

    /**
     * Each rejection below emits exactly one viewError event and then completes, so subscribers
     * always get a finished stream.
     */
    override fun showBid(parameters: ShowBidParameters): Observable<AdShowEvent> =
        Observable.create { emitter ->
            val adType = parameters.adType
            if (adType == AdType.BANNER) {
                logger.debug("showBannerBid. Failed: Banners not supported")
                emitter.onNext(AdShowEvent.viewError("BannersNotSupported"))
                emitter.onComplete()
                return@create
            }

            if (!initialized) {
                emitter.onNext(AdShowEvent.viewError("ProviderNotInitialized"))
                emitter.onComplete()
                return@create
            }

            val location = parameters.location
            // NATIVE is not rejected before this point. Because caching refuses native bids, it
            // normally ends here as NotRtbCachedForAdType unless the placement service reports a
            // native cache.
            if (!isBidCached(adType)) {
                val debugMessage = "NotRtbCachedForAdType, AdType: $adType, Location: $location"
                emitter.onNext(AdShowEvent.viewError(debugMessage))
                emitter.onComplete()
                return@create
            }

            // From here the placement service owns the emitter and is responsible for emitting
            // show events and completing the stream.
            placementService.showRtb(adType, emitter)
        }


    private fun isBidCached(adType: AdType): Boolean {
        if (adType == AdType.BANNER || !initialized) {
            return false
        }
        return placementService.hasCacheRtb(adType)
    }

    override fun getProviderData(adType: AdType): BidRequestProviderData? {
        if (!initialized) {
            return null
        }
        // If the SDK has no token yet, the let is skipped and the caller gets null, the same as
        // when not initialized.
        val token = UnityAds.getToken()
        return token?.let { tkn ->
            UnityAdsProviderData(providerInfo.providerId, tkn)
        }
    }

    /**
     * All three checks are needed: providerInfo can still report false after
     * initWithProviderConfig has set both lateinit fields.
     */
    private val initialized: Boolean
        get() = ::activity.isInitialized &&
                ::placementService.isInitialized &&
                providerInfo.initialized
}
