/*
 * Shows fullscreen ads by double dispatch. invoke hands the definition this handler, and the
 * definition calls back showClassicAd or showRealTimeBiddingAd. Both build show parameters from
 * the handler's own ad type.
 */
package com.brirarix.libs.ads.core.domain

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.providers.ShowParameters

import io.reactivex.Observable

class FullscreenAdShowHandler(private val adType: AdType) : ShowWaterfallDefinition, AdShowHandler {
  /**
   * No native view is involved here, so adView is always null.
   */
  override val adView: NativeAdView? = null

  override operator fun invoke(waterfallDefinition: WaterfallDefinition, location: String): Observable<AdShowEvent> {
    return waterfallDefinition.show(location, this)
  }

  override fun showClassicAd(placementId: PlacementId, location: String, providerService: ProviderService): Observable<AdShowEvent> {
    return providerService.show(ShowParameters(adType, placementId, location))
  }

  override fun showRealTimeBiddingAd(
      placementId: PlacementId,
      location: String,
      payload: IDonotKnow,
      mediaType: IDonotKnow,
      bidId: BidId,
      providerService: RealTimeBiddingProviderService
  ): Observable<AdShowEvent> {
    // Only the ad type and the location reach showBid; the placement, payload, media type and bid
    // id arguments are not passed on.
    return providerService.showBid(ShowBidParameters(adType, location))
  }
}
