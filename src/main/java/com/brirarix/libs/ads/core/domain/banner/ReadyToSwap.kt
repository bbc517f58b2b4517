/*
 * Handles the status in which a cached ad should be waiting for the next reload tick. Only
 * TIME_TO_RELOAD on the swap path does work: it swaps if the banner reports a cached ad, and
 * otherwise logs the display failure and returns SwapFailed. Cache results are ignored on both
 * paths, and a reload tick on the cache path is logged as misuse with no change of status.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.*

internal object ReadyToSwap : RefreshBannerStatus() {
    override fun tryToPerformSwap(rotatingBannerStrategy: RotatingBannerStrategy,
                                  banner: Banner,
                                  bannerPreloadTransaction: BannerPreloadTransaction,
                                  bannerEvent: BannerRotationEvent): RefreshBannerStatus {
        return when (bannerEvent) {
            TIME_TO_RELOAD -> {
                // Caching also moves here on CACHE_FAILED, so this check is what turns a failed
                // cache into SwapFailed.
                if (banner.hasAdCached()) {
                    rotatingBannerStrategy.doSwap(banner, bannerPreloadTransaction, this)
                } else {
                    rotatingBannerStrategy.doLogDisplayFailed(bannerPreloadTransaction)
                    SwapFailed
                }
            }
            // Late cache results change nothing; the status waits for the reload tick.
            CACHE_SUCCESS -> {
                // Intentionally left blank
                this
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
                // The reload tick belongs to the swap path in this status, so it is only logged
                // here.
                log.warning("tryToPerformCache should not be called in " +
                        "ReadyToSwap state and TIME_TO_RELOAD event")
                this
            }
            CACHE_SUCCESS -> {
                // Intentionally left blank
                this
            }
            CACHE_FAILED -> {
                // Intentionally left blank
                this
            }
        }
    }

    override fun toString(): String = "ReadyToSwap"
}
