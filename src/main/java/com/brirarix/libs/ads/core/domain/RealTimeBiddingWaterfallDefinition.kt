/*
 * Wraps one auction bid as a waterfall entry, holding the bid's payload, media type, id and
 * orientation and forwarding them to the bidding provider service. Caching sends them in
 * CacheBidParams through RxUtils.runOnMainThreadReturnsOnIO. Showing passes them to the handler's
 * showRealTimeBiddingAd, which decides which of them to use.
 */
package com.brirarix.libs.ads.core.domain

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.auctions.CacheBidParams
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.Single

class RealTimeBiddingWaterfallDefinition(
  val auctionId: AuctionId,
  override val providerId: ProviderId,
  override val adType: AdType,
  override val placementId: PlacementId,
  val waterfallPosition: Int,
  private val payload: IDonotKnow,
  private val mediaType: IDonotKnow,
  private val realTimeBiddingProviderService: RealTimeBiddingProviderService,
  val impressionPayload: String,
  val bidId: BidId,
  val orientation: Orientation
) : WaterfallDefinition {

  /**
   * The orientation given at construction goes only into the cache request; show does not pass it
   * on.
   */
  override fun cache(numberOfAds: Int): Single<AdCacheResult> =
    RxUtils.runOnMainThreadReturnsOnIO(
      realTimeBiddingProviderService.cacheBid(
        CacheBidParams(
          adType = adType,
          placementId = placementId,
          payload = payload,
          mediaType = mediaType,
          bidId = bidId,
          orientation = orientation
        )))

  override fun show(location: String, showHandler: AdShowHandler): Observable<AdShowEvent> =
    showHandler.showRealTimeBiddingAd(placementId, location, payload, mediaType, bidId, realTimeBiddingProviderService)

  override fun stopNativeAd(adView: NativeAdView) = realTimeBiddingProviderService.stopNativeAdBid(adView)

  /**
   * Cache status is queried by ad type alone, without the placement id that cache sends.
   */
  override fun cacheStatus(): AdsCacheStatus = realTimeBiddingProviderService.cacheBidStatus(adType)

  /**
   * Always true, without the consent service check that the classic definition makes.
   */
  override fun hasRegulationSupport(regulation: String) = true

  /**
   * DoCacheWaterfallDefinition logs this as isRtb.
   */
  override val isRealTimeBidding: Boolean = true
}
