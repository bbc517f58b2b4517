/*
 * Binds one provider placement and ad type to a ProviderService and forwards caching, cache checks
 * and showing to it with those fixed ids. It reports itself as non-bidding with a fixed timeout.
 */
package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.banner.BannerContainer
import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.core.domain.providers.ProviderService

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class ClassicWaterfallDefinition(
    override val providerId: String,
    override val adType: AdType,
    override val placementId: String,
    private val providerService: ProviderService,
    private val timeoutInMillis: Int
) : WaterfallDefinition {

    override val timeoutInMilliseconds: Int
        get() = timeoutInMillis

    /**
     * The subscription to the provider's cache Single is made on the Android main thread, whatever
     * thread the caller subscribes from.
     */
    override fun cache(): Single<AdCacheResult> =
        providerService
            .cache(adType, placementId)
            .subscribeOn(AndroidSchedulers.mainThread())

    override fun hasCache() =
        providerService
            .hasCache(adType, placementId)

    override fun show(location: String): Observable<AdShowEvent> =
        providerService.show(adType, placementId, location)

    /**
     * For banners only placementId is passed on, and the provider gets no adType.
     */
    override fun showBanner(location: String, bannerContainer: BannerContainer): Observable<AdShowEvent> =
        providerService.showBanner(placementId, location, bannerContainer)

    /**
     * Marks the entry as non-bidding, which ProviderType.from turns into the provider type of
     * cache events.
     */
    override val isRealTimeBidding = false

}
