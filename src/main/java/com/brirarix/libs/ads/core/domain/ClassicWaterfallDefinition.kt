/*
 * Adapts a provider service to the waterfall definition contract for non-bidding ads, with every
 * call bound to this entry's ad type and placement. Caching goes through
 * RxUtils.runOnMainThreadReturnsOnIO. Showing is handed to the given AdShowHandler, which calls
 * back into showClassicAd with this definition's provider service.
 */
package com.brirarix.libs.ads.core.domain

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdsCacheStatus
import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.Single

class ClassicWaterfallDefinition(
  override val providerId: ProviderId,
  override val adType: AdType,
  override val placementId: PlacementId,
  private val providerService: ProviderService,
  private val regulationConsentService: RegulationConsentService,
  private val timeoutInMillis: Int
) : WaterfallDefinition {

  override val timeoutInMilliseconds: Int
    get() = timeoutInMillis

  /**
   * Fixed at false, so DoCacheWaterfallDefinition logs isRtb as false for classic entries.
   */
  override val isRealTimeBidding: Boolean = false

  override fun cache(numberOfAds: Int): Single<AdCacheResult> =
    RxUtils.runOnMainThreadReturnsOnIO(providerService.cache(adType, placementId, numberOfAds))

  override fun cacheStatus(): AdsCacheStatus = providerService.cacheStatus(adType, placementId)

  override fun show(location: String, showHandler: AdShowHandler): Observable<AdShowEvent> =
    showHandler.showClassicAd(placementId, location, providerService)

  override fun stopNativeAd(adView: NativeAdView) = providerService.stopNativeAd(adView)

  /**
   * True when the provider supports the regulation, or when the consent service reports that the
   * user is not under it; for example, a provider without support still passes for a user who has
   * no such regulation.
   */
  override fun hasRegulationSupport(regulation: String) =
    providerService.hasRegulationSupport(regulation) || !regulationConsentService.hasUserRegulation(regulation)
}
