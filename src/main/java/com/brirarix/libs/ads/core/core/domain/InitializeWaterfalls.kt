/*
 * Starts caching for each waterfall in list order, marking each run as an initialization. The
 * returned Completable finishes once every waterfall is done.
 */
package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.waterfalls.WaterfallExecutionSource

import io.reactivex.Completable
import io.reactivex.rxkotlin.toObservable

class InitializeWaterfalls(
    private val waterfalls: List<CacheableWaterfall>
) {
    operator fun invoke(): Completable {
        // concatMap subscribes to the next startCache only after the previous one ends, so
        // waterfalls never cache at the same time. An empty list completes at once. An error stops
        // the remaining waterfalls.
        return waterfalls.toObservable()
            .concatMap { waterfall ->
                waterfall.startCache(WaterfallExecutionSource.initialization).toObservable()
            }
            .flatMapCompletable { Completable.complete() }
    }
}
