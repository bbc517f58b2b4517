/*
 * Listens to domain events and restarts ad caching when a shown ad is consumed or the app returns
 * to the foreground. Display and display-failure events look up the waterfall for the event's ad
 * type and fallback flag in WaterfallsRepo. For ad types that should cache, that waterfall starts
 * caching with the afterShow source, and the ad type's auction is restarted when the repository
 * has one. A willEnterForeground lifecycle event refills waterfalls across all ad types and
 * waterfall types, then all existing auctions. Nothing is handled until start is called.
 */
package com.brirarix.libs.ads.core.core.domain.waterfalls

import android.annotation.SuppressLint

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.CacheableWaterfall
import com.brirarix.libs.ads.core.core.domain.WaterfallsRepo
import com.brirarix.libs.ads.core.core.domain.events.DisplayEvent
import com.brirarix.libs.ads.core.core.domain.events.DisplayFailedEvent
import com.brirarix.libs.ads.core.core.domain.events.DomainEvent
import com.brirarix.libs.ads.core.core.domain.events.LifeCycleEvent
import com.brirarix.libs.ads.core.core.domain.events.LifeCycleState
import com.brirarix.libs.ads.core.core.domain.events.WaterfallType
import com.brirarix.libs.ads.core.core.domain.providers.AdShowEventName
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.functions.Consumer

internal class RecacheService(
    private val domainEventObservable: Observable<DomainEvent>,
    private val waterfallsRepo: WaterfallsRepo
) {

    private val log = Logger(this, LoggingPackage.RE_CACHE)

    /**
     * The returned Disposable is dropped, so the subscription cannot be cancelled here, and each
     * further call to start adds another subscription that handles every event again.
     */
    fun start() {
        domainEventObservable.subscribe(object : Consumer<DomainEvent> {
            @SuppressLint("CheckResult")
            @Throws(Exception::class)
            override fun accept(domainEvent: DomainEvent) {
                when (domainEvent) {

                    is DisplayEvent -> {
                        // Only the closed and completed show events trigger work: a closed view
                        // refills both the waterfall and the auction, while a completed view
                        // refills only the auction.
                        when (domainEvent.type) {

                            AdShowEventName.ViewClosed -> {
                                log.debug(
                                    "ViewClosed re-caching", mapOf(
                                        "type" to LogType.CACHE,
                                        "event" to domainEvent
                                    )
                                )
                                
                                val waterfall = waterfallsRepo.getWaterfallFor(
                                    adType = domainEvent.adType,
                                    isFallback = domainEvent.waterfallType.isFallback
                                )
                                // For ad types that should not cache, a closed view triggers
                                // nothing, not even the auction restart below.
                                if (domainEvent.adType.shouldCache()) {
                                    // we don't really check if the waterfall is cacheable
                                    (waterfall as CacheableWaterfall)
                                        .startCache(WaterfallExecutionSource.afterShow).subscribe()

                                    // getAuctionFor can return null, in which case no auction is
                                    // restarted, and startCache's result may also be null, hence
                                    // the second safe call.
                                    val startedAuction = waterfallsRepo.getAuctionFor(domainEvent.adType)
                                    startedAuction?.startCache()?.subscribe()
                                }
                            }

                            AdShowEventName.ViewCompleted -> {
                                log.debug(
                                    "ViewCompleted re-caching", mapOf(
                                        "type" to LogType.CACHE,
                                        "event" to domainEvent
                                    )
                                )

                                // A completed view restarts only the auction and leaves the
                                // waterfall as it is.
                                val startedAuction = waterfallsRepo.getAuctionFor(domainEvent.adType)
                                startedAuction?.startCache()?.subscribe()
                            }
                            else -> {
                                /* Other show events are not relevant */
                            }
                        }

                    }

                    is DisplayFailedEvent -> {
                        log.debug(
                            "DisplayFailedEvent re-caching", mapOf(
                                "type" to LogType.CACHE,
                                "event" to domainEvent
                            )
                        )

                        val waterfall = waterfallsRepo.getWaterfallFor(
                            adType = domainEvent.adType,
                            isFallback = domainEvent.waterfallType.isFallback
                        )
                        if (domainEvent.adType.shouldCache()) {
                            (waterfall as CacheableWaterfall)
                                .startCache(WaterfallExecutionSource.afterShow).subscribe()
                        }

                        // Unlike the ViewClosed branch, this auction restart sits outside the
                        // shouldCache check, so a failed display restarts an existing auction even
                        // for ad types that do not cache.
                        val startedAuction = waterfallsRepo.getAuctionFor(domainEvent.adType)
                        startedAuction?.startCache()?.subscribe()
                    }

                    is LifeCycleEvent -> {
                        log.debug(
                            "LifeCycleEvent re-caching", mapOf(
                                "type" to LogType.CACHE,
                                "event" to domainEvent
                            )
                        )
                        // Other lifecycle states are logged but start no caching.
                        if (domainEvent.state == LifeCycleState.willEnterForeground) {
                            startFullscreenWaterfallsAndAuctions()
                        }
                    }

                    else -> {
                        // Irrelevant domain event
                    }
                }
            }
        })
    }

    /**
     * Restarts the auction of each AdType that has one, and return@map skips types with no
     * auction. The mapped list is discarded, so map is used only for its side effects. Unlike the
     * waterfall pass, this does not filter by shouldCache.
     */
    private fun startCacheForAuctions() {
        AdType.values()
            .map { adType ->
                val startedAuction = waterfallsRepo.getAuctionFor(adType) ?: return@map
                startedAuction.startCache()?.subscribe()
            }
    }

    /**
     * For each ad type that should cache, walks every WaterfallType and starts its waterfall with
     * the afterEnterForeground source. The safe cast skips waterfalls that are not
     * CacheableWaterfall rather than throwing.
     */
    private fun startCacheForWaterfalls() {
        AdType.values()
            .filter { it.shouldCache() }
            .forEach { adType ->
                WaterfallType.values()
                    .map { waterfallType ->
                        val waterfall = waterfallsRepo.getWaterfallFor(adType, waterfallType.isFallback)
                        (waterfall as? CacheableWaterfall)?.run {
                            startCache(WaterfallExecutionSource.afterEnterForeground)?.subscribe()
                        }
                    }
            }
    }

    // ===========================================================================================
    // Fullscreen logic
    // ===========================================================================================

    private fun startFullscreenWaterfallsAndAuctions() {
        // Waterfalls are started before auctions.
        startCacheForWaterfalls()
        startCacheForAuctions()
    }

}
