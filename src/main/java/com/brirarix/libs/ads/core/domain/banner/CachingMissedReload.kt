/*
 * Handles the status reached when a reload tick arrived during caching. On the swap path only
 * CACHE_SUCCESS acts, swapping at once through the strategy; the other events keep this status. On
 * the cache path only CACHE_FAILED acts: it logs the display failure, enqueues a rotation with
 * Caching and the same count, then starts a new cache and returns whatever doCache yields.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.*
import com.brirarix.libs.ads.core.domain.banner.repository.RefreshBannerState

internal object CachingMissedReload : RefreshBannerStatus() {

    override fun tryToPerformSwap(rotatingBannerStrategy: RotatingBannerStrategy,
                                  banner: Banner,
                                  bannerPreloadTransaction: BannerPreloadTransaction,
                                  bannerEvent: BannerRotationEvent): RefreshBannerStatus {
        when (bannerEvent) {
            TIME_TO_RELOAD -> {
                log.warning("tryToPerformSwap should not be called in " +
                        "CachingMissedReload state and TIME_TO_RELOAD event")
            }
            CACHE_SUCCESS -> {
                // The status returned by doSwap replaces this one; this is passed in as the
                // current status.
                return rotatingBannerStrategy.doSwap(banner, bannerPreloadTransaction, this)
            }
            CACHE_FAILED -> {
                // Intentionally left blank
            }
        }

        // TIME_TO_RELOAD and CACHE_FAILED reach here, so the status stays CachingMissedReload
        // until a cache succeeds or the cache path handles the failure.
        return this
    }

    override fun tryToPerformCache(rotatingBannerStrategy: RotatingBannerStrategy,
                                   banner: Banner,
                                   bannerPreloadTransaction: BannerPreloadTransaction,
                                   bannerEvent: BannerRotationEvent,
                                   count: Int): RefreshBannerStatus {
        return when (bannerEvent) {
            TIME_TO_RELOAD -> {
                log.warning("tryToPerformCache should not be called in " +
                        "CachingMissedReload state and not CACHE_FAILED event. Event: " + bannerEvent)
                this
            }
            CACHE_SUCCESS -> {
                log.warning("tryToPerformCache should not be called in " +
                        "CachingMissedReload state and not CACHE_FAILED event. Event: " + bannerEvent)
                this
            }
            CACHE_FAILED -> {
                rotatingBannerStrategy.doLogDisplayFailed(bannerPreloadTransaction)
                // The rotation is enqueued before doCache runs, and it pairs Caching with the
                // count as received, so count is not advanced here.
                rotatingBannerStrategy.enqueueRotation(banner,
                        bannerPreloadTransaction,
                        RefreshBannerState(Caching, count))
                // Unlike the other branches, the new status is whatever doCache returns rather
                // than this.
                rotatingBannerStrategy.doCache(this, banner, bannerPreloadTransaction, count)
            }
        }
    }

    override fun toString(): String = "CachingMissedReload"
}
