/*
 * Decides what follows a successful swap: a reload tick counts as a failed display and moves to
 * SwapFailed, while a cache result either starts another cache or marks the banner ready to swap.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.CACHE_SUCCESS
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.TIME_TO_RELOAD
import com.brirarix.libs.ads.core.domain.waterfallHasMAX

object SwapSucceed : RefreshBannerStatus() {

    override fun tryToPerformSwap(
        rotatingBannerStrategy: RotatingBannerStrategy,
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        bannerEvent: BannerRotationEvent
    ): RefreshBannerStatus {
        return when {
            // Any event other than TIME_TO_RELOAD makes the swap step a no-op that keeps
            // SwapSucceed.
            bannerEvent == TIME_TO_RELOAD ->
                rotatingBannerStrategy.doLogDisplayFailed(
                    bannerPreloadTransaction
                ).run { SwapFailed }

            else -> this
        }
    }

    override fun tryToPerformCache(
        rotatingBannerStrategy: RotatingBannerStrategy,
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        bannerEvent: BannerRotationEvent,
        count: Int
    ): RefreshBannerStatus {
        return when {
            bannerEvent == TIME_TO_RELOAD ->
                rotatingBannerStrategy.doCache(this, banner, bannerPreloadTransaction, count)

            bannerEvent == CACHE_SUCCESS -> {
                when {
                    // With MAX in the waterfall the status stays SwapSucceed, and if the banner
                    // has no ad cached a new cache starts and gives Caching. Only with an ad
                    // cached does it become ReadyToSwap, and CACHE_FAILED falls to the last branch
                    // and keeps SwapSucceed.
                    bannerPreloadTransaction.waterfallHasMAX() -> this
                    !banner.hasAdCached() ->
                        rotatingBannerStrategy.doCache(
                            this,
                            banner,
                            bannerPreloadTransaction,
                            count
                        )

                    else -> ReadyToSwap
                }
            }

            else -> this
        }
    }

    override fun toString(): String {
        return "SwapSucceed"
    }
}
