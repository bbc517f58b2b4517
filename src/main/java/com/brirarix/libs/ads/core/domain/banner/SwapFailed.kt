/*
 * Handles the state reached after a reload tick found nothing ready to show. Its swap step only
 * logs a warning and keeps the state. Its cache step first schedules the next reload tick at the
 * configured delay, saving Caching with the given count, then starts a cache load and returns
 * Caching.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.repository.RefreshBannerState

object SwapFailed : RefreshBannerStatus() {

    override fun tryToPerformSwap(
        rotatingBannerStrategy: RotatingBannerStrategy,
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        bannerEvent: BannerRotationEvent
    ): RefreshBannerStatus {
        log.warning("tryToPerformSwap should not be called in SwapFailed state")
        return this
    }

    override fun tryToPerformCache(
        rotatingBannerStrategy: RotatingBannerStrategy,
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        bannerEvent: BannerRotationEvent,
        count: Int
    ): RefreshBannerStatus {
        rotatingBannerStrategy.enqueueRotation(
            banner,
            bannerPreloadTransaction,
            RefreshBannerState(Caching, count)
        )
        return rotatingBannerStrategy.doCache(this, banner, bannerPreloadTransaction, count)
    }

    override fun toString(): String {
        return "SwapFailed"
    }
}
