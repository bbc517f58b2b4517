/*
 * Starts and stops native ads for a given view. show wraps the view and binder in a handler and
 * runs it through the factory's native display action. Once that view starts, the handler stores
 * the waterfall in the shared UUID-keyed map, and stop takes it out again.
 */
package com.brirarix.libs.ads.core.domain.native_

import com.brirarix.ads.NativeAdView
import com.brirarix.ads.NativeAdViewBinder
import com.brirarix.libs.ads.core.actions.DisplayCacheableAdFactory
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.WaterfallDefinition

import io.reactivex.Completable

import java.util.UUID

internal class NativeAdDisplayService(
    private val displayCacheableAdFactory: DisplayCacheableAdFactory,
    private val waterfallDefinitionRepository: MutableMap<UUID, WaterfallDefinition>
) {

    fun show(location: String, adView: NativeAdView, adViewBinder: NativeAdViewBinder): Completable =
        NativeAdShowHandler(adView, adViewBinder, waterfallDefinitionRepository)
            .let { nativeAdShowHandler ->
                val create = displayCacheableAdFactory.create(AdType.NATIVE)
                create(location, nativeAdShowHandler)
            }

    /**
     * If the view never started, or was already stopped, remove returns null, so nothing is
     * stopped and the result is null.
     */
    fun stop(adView: NativeAdView) =
        waterfallDefinitionRepository
            .remove(adView.uuid)?.stopNativeAd(adView)
}
