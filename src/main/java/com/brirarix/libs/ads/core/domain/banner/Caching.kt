/*
 * Handles events in the Caching status, the status CachingMissedReload enqueues when it starts a
 * new cache. Swap-path events move to another status, while any cache-path call is logged as
 * misuse and leaves the status unchanged.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.*

internal object Caching : RefreshBannerStatus() {

    override fun tryToPerformSwap(rotatingBannerStrategy: RotatingBannerStrategy,
                                  banner: Banner,
                                  bannerPreloadTransaction: BannerPreloadTransaction,
                                  bannerEvent: BannerRotationEvent): RefreshBannerStatus {
        return when (bannerEvent) {
            // A reload tick that comes before the cache result is remembered as
            // CachingMissedReload, which swaps as soon as a later CACHE_SUCCESS arrives.
            TIME_TO_RELOAD -> CachingMissedReload
            CACHE_SUCCESS -> ReadyToSwap
            // A failed cache also goes to ReadyToSwap; there the next reload checks
            // banner.hasAdCached() and returns SwapFailed if nothing is cached.
            CACHE_FAILED -> ReadyToSwap
        }
    }

    override fun tryToPerformCache(rotatingBannerStrategy: RotatingBannerStrategy,
                                   banner: Banner,
                                   bannerPreloadTransaction: BannerPreloadTransaction,
                                   bannerEvent: BannerRotationEvent,
                                   count: Int): RefreshBannerStatus {
        log.warning("tryToPerformCache should not be called in Caching state")
        return this
    }

    override fun toString(): String = "Caching"
}
