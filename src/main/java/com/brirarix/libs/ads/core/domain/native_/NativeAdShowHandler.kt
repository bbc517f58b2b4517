/*
 * Runs a native-ad waterfall against one view and binder. invoke hands itself to the waterfall's
 * show, so the waterfall calls back into showClassicAd or showRealTimeBiddingAd. Those methods
 * pack the view and binder into parameter objects for the provider service. When a ViewStarted
 * event passes through, the waterfall is stored under the view's UUID, where
 * NativeAdDisplayService.stop looks it up.
 */
package com.brirarix.libs.ads.core.domain.native_

import com.brirarix.ads.NativeAdView
import com.brirarix.ads.NativeAdViewBinder
import com.brirarix.libs.ads.core.domain.AdShowHandler
import com.brirarix.libs.ads.core.domain.ShowWaterfallDefinition
import com.brirarix.libs.ads.core.domain.WaterfallDefinition
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.AdShowEventName
import com.brirarix.libs.ads.core.domain.providers.ProviderService

import io.reactivex.Observable

import java.util.UUID

internal class NativeAdShowHandler(
    override val adView: NativeAdView,
    private val adViewBinder: NativeAdViewBinder,
    private val waterfallDefinitionRepository: MutableMap<UUID, WaterfallDefinition>
) : ShowWaterfallDefinition, AdShowHandler {

    override fun invoke(waterfallDefinition: WaterfallDefinition, location: String): Observable<AdShowEvent> {
        // The UUID is read once, before any event arrives, and the lambda below uses that value as
        // the key.
        val adViewUuid= adView.uuid

        // doOnNext only adds a side effect; every event still reaches downstream unchanged. A
        // repeated ViewStarted writes the same waterfall to the same key again.
        return waterfallDefinition.show(location, this).doOnNext { adShowEvent ->
            if (adShowEvent.adShowEventName == AdShowEventName.ViewStarted) {
                waterfallDefinitionRepository[adViewUuid] = waterfallDefinition
            }
        }
    }

    /**
     * Classic path: builds parameters carrying the placement id, location, view and binder, then
     * returns the provider's show stream.
     */
    override fun showClassicAd(
        placementId: String,
        location: String,
        providerService: ProviderService
    ): Observable<AdShowEvent> =
        NativeAdShowParameters(placementId, location, adView, adViewBinder)
            .let { providerService.show(it) }

    /**
     * Bidding path: the parameters carry only the location, view and binder, and are passed to
     * showBid.
     */
    override fun showRealTimeBiddingAd(
        placementId: String,
        location: String,
        payload: String,
        mediaType: String,
        bidId: String,
        providerService: RealTimeBiddingProviderService
    ): Observable<AdShowEvent> =
        NativeAdShowBidParameters(location, adView, adViewBinder)
            .let { providerService.showBid(it) }
}
