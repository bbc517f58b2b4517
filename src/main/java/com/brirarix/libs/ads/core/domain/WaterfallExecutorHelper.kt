/*
 * Decides, as a single-value Rx result, whether a cache routine may start for a waterfall. The
 * checks in shouldCache run in a fixed order: a still-fresh running routine in
 * CacheRoutineStatusRepository, then the ad type's own shouldCache flag, then the policy
 * compliance verdict, then the merged entry list. The first check that fails emits false and stops
 * the rest. Only the policy and empty-entry failures go through trackRoutineError, which logs and
 * publishes an error event on the EventBus; the first two failures only log a warning. Passing
 * every check emits true and writes no routine status here.
 */
package com.brirarix.libs.ads.core.domain

import com.brirarix.libs.ads.core.domain.analytics.DisplayFailedReason
import com.brirarix.libs.ads.core.domain.events.EventBus
import com.brirarix.libs.ads.core.domain.events.WaterfallCacheRoutineErrorEvent
import com.brirarix.libs.ads.core.domain.policies.PolicyComplianceService
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicyReject
import com.brirarix.libs.ads.core.domain.waterfalls.CacheExecutionSource
import com.brirarix.libs.ads.core.domain.waterfalls.CacheRoutineStatus
import com.brirarix.libs.ads.core.domain.waterfalls.CacheRoutineStatusRepository
import com.brirarix.libs.ads.core.domain.waterfalls.MergeWaterfallService
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.Single

import java.util.concurrent.TimeUnit

// A running cache routine older than this (in milliseconds) is no longer considered running
private const val maxWaterfallRunningTime = 600000L

class WaterfallExecutorHelper(
    private val complianceService: PolicyComplianceService,
    private val cacheRoutineStatusRepository: CacheRoutineStatusRepository,
    private val mergeWaterfallService: MergeWaterfallService,
    private val eventBus: EventBus,
    private val timer: Timer
) {

    private val log =
        Logger(this::class, LoggingPackage.CACHE)

    /**
     * Single.create runs these checks again on every subscription, on the subscribing thread, and
     * always emits exactly one value through onSuccess.
     */
    fun shouldCache(waterfall: Waterfall, source: CacheExecutionSource): Single<Boolean> =
        Single.create { emitter ->
            log.debug(
                "startCache for waterfall",
                mapOf(
                    "type" to LogType.CACHE,
                    "adType" to waterfall.adType,
                    "source" to source
                )
            )

            // This check comes first, so an in-flight routine is reported before any policy or
            // entry lookup; the repository is read a second time only to log its stored context.
            if (isWaterfallAlreadyRunning(waterfall)) {
                log.warning(
                    "cache is already in process",
                    mapOf(
                        "type" to LogType.CACHE,
                        "cacheContext" to cacheRoutineStatusRepository.get(waterfall.adType),
                        "adType" to waterfall.adType,
                        "source" to source
                    )
                )
                emitter.onSuccess(false)
                return@create
            }

            // An ad type that opts out of caching is only logged, with no error event, unlike the
            // policy and empty-entry failures below.
            if (!waterfall.adType.shouldCache()) {
                log.warning(
                    "cant start cache process for this ad type",
                    mapOf(
                        "type" to LogType.CACHE,
                        "adType" to waterfall.adType
                    )
                )
                emitter.onSuccess(false)
                return@create
            }

            val adsEnabled = complianceService.adsEnabled(waterfall.adType)
            // Only a ShowAdPolicyReject result blocks caching, and its own displayFailedReason is
            // the reason reported in the event.
            if (adsEnabled is ShowAdPolicyReject) {
                trackRoutineError(adsEnabled.displayFailedReason, source, waterfall)
                emitter.onSuccess(false)
                return@create
            }

            val allEntries = mergeWaterfallService.allEntries(waterfall.adType)
            // An empty merged entry set is always reported with the fixed reason EMPTY_WATERFALL.
            if (allEntries.isEmpty()) {
                trackRoutineError(DisplayFailedReason.EMPTY_WATERFALL, source, waterfall)
                emitter.onSuccess(false)
                return@create
            }

            emitter.onSuccess(true)
        }

    private fun isWaterfallAlreadyRunning(waterfall: Waterfall): Boolean =
        cacheRoutineStatusRepository.doWithStartedRoutine(
            waterfall.adType,
            {
                // A running status counts only while it is younger than 600000 ms, which is ten
                // minutes. For example, a routine marked running 700000 ms ago fails the < check,
                // so it is treated as stale and does not block a new cache. The second lambda
                // returns false.
                it.status == CacheRoutineStatus.running && timer.elapsedTimeSince(
                    it.timestampval, TimeUnit.MILLISECONDS
                ) < maxWaterfallRunningTime
            },
            { false }
        )

    /**
     * Logs the failure, then publishes a WaterfallCacheRoutineErrorEvent built from the
     * waterfall's adType, trackingId and segment plus the given reason and source.
     */
    private fun trackRoutineError(
        reason: DisplayFailedReason,
        source: CacheExecutionSource,
        waterfall: Waterfall
    ) {
        log.warning(
            "error cache routine",
            mapOf(
                "type" to LogType.CACHE,
                "adType" to waterfall.adType,
                "trackingId" to waterfall.trackingId,
                "reason" to reason
            )
        )

        val errorEvent = WaterfallCacheRoutineErrorEvent(
            waterfall.adType,
            waterfall.trackingId,
            reason,
            source,
            waterfall.segment
        )
        eventBus.onNext(errorEvent)
    }

}
