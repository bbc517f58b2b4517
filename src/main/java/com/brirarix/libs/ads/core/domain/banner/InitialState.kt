/*
 * Handles the first status of a rotation. The cache path reacts to every event: a reload tick
 * starts caching, a success moves to ReadyToSwap, and a failure logs and restarts the refresh. The
 * swap path acts only on CACHE_SUCCESS, swapping if the banner reports a cached ad and otherwise
 * logging the failure and returning SwapFailed.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.*

internal object InitialState : RefreshBannerStatus() {
    override fun tryToPerformSwap(rotatingBannerStrategy: RotatingBannerStrategy,
                                  banner: Banner,
                                  bannerPreloadTransaction: BannerPreloadTransaction,
                                  bannerEvent: BannerRotationEvent): RefreshBannerStatus {
        return when (bannerEvent) {
            TIME_TO_RELOAD -> {
                // Intentionally left blank
                this
            }
            CACHE_SUCCESS -> {
                // The success event is checked against the banner's own cache before doSwap is
                // called.
                if (banner.hasAdCached()) {
                    rotatingBannerStrategy.doSwap(banner, bannerPreloadTransaction, this)
                } else {
                    rotatingBannerStrategy.doLogDisplayFailed(bannerPreloadTransaction)
                    SwapFailed
                }
            }
            CACHE_FAILED -> {
                // Intentionally left blank
                this
            }
        }
    }

    override fun tryToPerformCache(rotatingBannerStrategy: RotatingBannerStrategy,
                                   banner: Banner,
                                   bannerPreloadTransaction: BannerPreloadTransaction,
                                   bannerEvent: BannerRotationEvent,
                                   count: Int): RefreshBannerStatus {
        return when (bannerEvent) {
            TIME_TO_RELOAD -> {
                // The status stays InitialState while the cache request runs, and the value
                // doCache returns is dropped here.
                rotatingBannerStrategy.doCache(this, banner, bannerPreloadTransaction, count)
                this
            }
            CACHE_SUCCESS -> {
                ReadyToSwap
            }
            CACHE_FAILED -> {
                rotatingBannerStrategy.doLogDisplayFailed(bannerPreloadTransaction)
                // After a failure the status stays InitialState and the refresh restarts with the
                // same count.
                rotatingBannerStrategy.doRestartRefresh(banner, bannerPreloadTransaction, count)
                this
            }
        }
    }

    override fun toString(): String = "InitialState"
}
