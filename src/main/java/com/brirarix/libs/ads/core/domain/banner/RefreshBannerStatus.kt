/*
 * Defines the closed set of rotation statuses. Each status object answers a swap attempt and a
 * cache attempt for a BannerRotationEvent by returning the next status, which may be itself.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

internal sealed class RefreshBannerStatus {
    /**
     * One logger shared by every subclass, tagged with the base class.
     */
    protected var log = Logger(RefreshBannerStatus::class, LoggingPackage.DISPLAY)

    /**
     * Swap path: implementations may call back into the strategy for doSwap or for failure
     * logging.
     */
    abstract fun tryToPerformSwap(rotatingBannerStrategy: RotatingBannerStrategy,
                                  banner: Banner,
                                  bannerPreloadTransaction: BannerPreloadTransaction,
                                  bannerEvent: BannerRotationEvent): RefreshBannerStatus

    /**
     * Cache path: count is passed on to doCache, doRestartRefresh and enqueued states.
     */
    abstract fun tryToPerformCache(rotatingBannerStrategy: RotatingBannerStrategy,
                                   banner: Banner,
                                   bannerPreloadTransaction: BannerPreloadTransaction,
                                   bannerEvent: BannerRotationEvent,
                                   count: Int): RefreshBannerStatus
}
