/*
 * Serves Vungle test-mode ads: every operation maps the ad type to a placement through
 * getTestPlacementFor, so cache (Vungle.loadAd), hasCache (Vungle.canPlayAd) and show (through
 * ShowSubscriber) use the same id for a given mode and type.
 */
package com.brirarix.libs.ads.adnets.vungle

import android.content.Context
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.configuration.AdsProviderTestMode
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.vungle.warren.Vungle
import io.reactivex.Observable
import io.reactivex.SingleEmitter

internal class VungleProviderTestMode(private val testMode: AdsProviderTestMode) {

    internal val log = Logger(this, LoggingPackage.AD_NET)

    companion object {
        const val APP_ID_GUARANTEED_FILL = "YOUR_VUNGLE_APP_ID"
    }

    fun cache(emitter: SingleEmitter<AdCacheResult>,
              adType: AdType) {
        Vungle.loadAd(
            getTestPlacementFor(adType),
            VungleLoadListener(emitter)
        )
    }

    fun hasCache(adType: AdType): Boolean {
        val placementId = getTestPlacementFor(adType)
        return Vungle.canPlayAd(placementId)
    }

    /**
     * Lazy: nothing runs until subscription, and each new subscriber triggers its own log and
     * show.
     */
    fun show(context: Context, adType: AdType): Observable<AdShowEvent> =
            Observable.create(ShowSubscriber(this, adType, context))

    internal fun getTestPlacementFor(adType: AdType): String {
        // INVALID, NO_FILL and TIMEOUT return the same string for every ad type, skipping the
        // per-type mapping below.
        if (testMode == AdsProviderTestMode.INVALID) return "X"
        if (testMode == AdsProviderTestMode.NO_FILL) return "X"
        if (testMode == AdsProviderTestMode.TIMEOUT) return "X"
        // No else branch, so this when must list every AdType, and adding a value stops it
        // compiling.
        return when(adType) {
            AdType.INTERSTITIAL -> "DEFAULT-4778620"
            AdType.REWARDED_VIDEO -> "ANDROID_VIDEO_01-3405687"
            AdType.BANNER -> "X"
        }
    }

}
