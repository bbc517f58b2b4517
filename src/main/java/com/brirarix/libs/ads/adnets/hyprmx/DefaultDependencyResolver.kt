/*
 * Default factory for the HyprMX adapter's listeners, banners and placement handlers, each tied to
 * an RxJava emitter so that SDK callbacks become initialization, caching and show events. Banners
 * get their SDK view from the supplied bridge. A placement handler starts bound to a cache
 * listener, and the display listener is installed later through the handler.
 */
package com.brirarix.libs.ads.adnets.hyprmx

import android.content.Context

import com.hyprmx.android.sdk.placement.Placement
import com.brirarix.libs.ads.adnets.hyprmx.listeners.InitListener
import com.brirarix.libs.ads.adnets.hyprmx.listeners.PlacementCacheListener
import com.brirarix.libs.ads.adnets.hyprmx.listeners.PlacementDisplayListener
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.infrastructure.log.Logger

import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

class DefaultDependencyResolver : DependencyResolver {
    override fun createInitListener(emitter: SingleEmitter<InitializationResult>) =
            InitListener(emitter)

    /**
     * Uses HyprBanner's three-argument constructor, which stores the emitter and registers the
     * banner listener; the bridge builds the SDK view at the default banner size.
     */
    override fun createHyprBanner(
            context: Context,
            bridge: HyprBridge,
            emitter: ObservableEmitter<AdShowEvent>,
            placementId: String,
            logger: Logger
    ): HyprBanner = HyprBanner(context, bridge.createBannerAd(context, placementId), emitter)

    override fun createPlacementCacheListener(emitter: SingleEmitter<AdCacheResult>, logger: Logger) =
            PlacementCacheListener(emitter, logger)

    override fun createPlacementDisplayListener(
            emitter: ObservableEmitter<AdShowEvent>,
            adType: AdType,
            logger: Logger,
    ) = PlacementDisplayListener(emitter, adType, logger)

    override fun createPlacementHandler(ad: Placement, listener: PlacementCacheListener): DefaultPlacementHandler =
            DefaultPlacementHandler(ad, listener)
}
