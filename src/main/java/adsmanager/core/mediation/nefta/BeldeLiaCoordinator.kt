/*
 * Schedules loads for a list of full-screen ad units, each held in an AdSlot whose state moves
 * between IDLE, LOADING, READY and RETRY_WAIT. Manager entry points take the lock, bring READY
 * slots back in line with their ads, then pass idle slots to tryStartLocked, which checks the
 * gates, marks the slot LOADING and launches runAttempt in a coroutine. runAttempt waits for an
 * insight for optimized units without holding the lock, then calls performLoad and, back under the
 * lock, records the outcome, schedules a retry or marks the slot ready, and starts the next idle
 * slots. All gate flags and slot fields are written under the lock, and delayed actions from
 * schedule also run under it. Because onUnitRegistered can replace a slot at any time, every
 * locked step first checks that unitFor still returns the same slot instance.
 */
package adsmanager.core.mediation.nefta

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.internal.Clock
import adsmanager.core.internal.LoadEvent
import adsmanager.core.internal.LoadEventListener
import adsmanager.core.internal.LoadTrigger
import adsmanager.core.internal.SystemClock
import adsmanager.core.mediation.AdUnitLoadStateSnapshot
import adsmanager.core.mediation.CacheCoordinator
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.LoadOutcome
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import beldelia.AdSlot
import beldelia.InsightRecord
import beldelia.LoadState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Nefta-mode [CacheCoordinator]: one [AdSlot] per mediated ad unit, each on an optimized or a
 * backfill track, and a gate deciding under [lock] when a unit may start its next load.
 *
 *  - Within a track, a unit does not start while another unit of that track is still loading,
 *    unless that load was released by the first-response timeout.
 *  - While the first optimized response is pending, only the first optimized unit may load;
 *    backfill units wait, are delayed, or are released by a timer.
 *  - After every optimized response a global track cooldown may hold the next optimized load.
 *  - Failed loads wait in RETRY_WAIT, paced by the provider's delay or the plan's retry delay.
 */
class BeldeLiaCoordinator(
    ads: List<IWildFullScreenAd>,
    private val adType: AdType,
    private val plan: NeftaPlan,
    private val scope: CoroutineScope,
    private val callbacks: Callbacks,
    private val loadEventListener: LoadEventListener = LoadEventListener.NONE,
    private val clock: Clock = SystemClock,
) : CacheCoordinator {

    /**
     * As a CopyOnWriteArrayList, snapshots() can iterate it without the lock and see a consistent
     * copy while onUnitRegistered replaces entries.
     */
    private val units = CopyOnWriteArrayList(ads.map { AdSlot(it) })

    /** The lock all coordinator state changes run under. */
    val lock: Any = Any()

    /**
     * Set only when an optimized attempt is skipped for a missing insight; once true, a negative
     * backfill delay no longer holds backfill units.
     */
    private var optimizedAttemptSkipped = false
    /**
     * Set by the backfill delay timer; afterwards a positive backfill delay no longer holds
     * backfill units.
     */
    private var backfillDelayElapsed = false
    /**
     * Stops a second backfill delay timer from being armed.
     */
    private var backfillDelayArmed = false
    /**
     * Stops a second first-response release timer from being armed.
     */
    private var releaseTimerArmed = false
    /**
     * Clock time in ms until which optimized units wait; while it is not ahead of the clock, the
     * remaining cooldown is zero or negative and nothing waits.
     */
    private var cooldownUntilMs = 0L
    /**
     * Cleared when its timer fires, so a later cooldown can arm a new release.
     */
    private var cooldownReleaseArmed = false
    /**
     * The optimized slot that claimed the first optimized load; until a response arrives, only
     * this slot may start on the optimized track.
     */
    private var firstOptimizedUnit: AdSlot? = null
    /**
     * Set when any optimized attempt finishes or by the release timer; while false, the
     * first-response holds in tryStartLocked apply.
     */
    private var firstOptimizedResponseReceived = false

    init {
        // With no optimized slot, the backfill hold in tryStartLocked never applies, because it
        // requires an optimized slot to exist.
        if (units.none { it.track == NeftaTrack.OPTIMIZED }) {
            WildLogger.log("[Load] Nefta optimizes this session but no ad unit can carry a floor ad_type=$adType units=${units.size}", LogLevel.WARNING)
        }
    }

    // region CacheCoordinator — lock-held manager entry points
    override fun onTrigger(trigger: LoadTrigger) {
        synchronized(lock) {
            reconcileReadyLocked()
            if (canLoad()) startIdleUnitsLocked(trigger)
        }
    }

    override fun onAdShowFinished(adUnitId: String, trigger: LoadTrigger) {
        synchronized(lock) {
            val consumed = unitFor(adUnitId)
            // Only a READY slot goes back to IDLE; the consumed slot is passed as byPassedUnit so
            // the others are tried before it.
            if (consumed != null && consumed.state == LoadState.READY) consumed.state = LoadState.IDLE
            if (canLoad()) startIdleUnitsLocked(trigger, byPassedUnit = consumed)
        }
    }

    override fun onShowRefused(adUnitId: String) {
        // Unknown unit ids are ignored.
        synchronized(lock) { unitFor(adUnitId)?.let(::onCreativeBlockedLocked) }
    }

    override suspend fun requestUnit(adUnitId: String, trigger: LoadTrigger) {
        synchronized(lock) {
            // A creative-block reload does not start a load here; onCreativeBlockedLocked either
            // flags the in-flight load or schedules a delayed reload.
            if (trigger == LoadTrigger.RELOAD_AFTER_CREATIVE_BLOCK) {
                unitFor(adUnitId)?.let(::onCreativeBlockedLocked)
                return
            }
            reconcileReadyLocked()
            // Only the named slot is tried, and it still has to pass every gate in tryStartLocked.
            unitFor(adUnitId)?.let { tryStartLocked(it, trigger) }
        }
    }

    override fun onUnitRegistered(ad: IWildFullScreenAd) {
        synchronized(lock) {
            val slot = AdSlot(ad)
            // Every older slot with this id has its pending retry timer cancelled, and a
            // first-optimized claim passes to the new slot only if the new slot is optimized.
            units.filter { it.adUnitId == slot.adUnitId }.forEach { stale ->
                stale.pendingJob?.cancel()
                if (firstOptimizedUnit === stale) {
                    firstOptimizedUnit = if (slot.track == NeftaTrack.OPTIMIZED) slot else null
                }
            }
            // The new slot is appended, so it comes last in the start order; attempts still
            // running for the removed slot stop at their next identity check.
            units.removeIf { it.adUnitId == ad.adUnitConfig.adUnitId }
            units.add(slot)
        }
    }

    /**
     * Reads slot and ad fields without taking the lock.
     */
    override fun snapshots(): List<AdUnitLoadStateSnapshot> = units.map { slot ->
        val ad = slot.ad
        AdUnitLoadStateSnapshot(
            slot.adUnitId,
            ad.adType,
            when (slot.state) {
                // An IDLE slot still carrying an error code is shown as FAILED; a successful load
                // clears the code.
                LoadState.IDLE -> if (slot.errorCode != null) AdUnitLoadStateSnapshot.State.FAILED else AdUnitLoadStateSnapshot.State.IDLE
                LoadState.LOADING -> AdUnitLoadStateSnapshot.State.LOADING
                LoadState.READY -> AdUnitLoadStateSnapshot.State.READY
                LoadState.RETRY_WAIT -> AdUnitLoadStateSnapshot.State.RETRYING
            },
            slot.attemptCount,
            slot.failureCount,
            slot.retryDelay.takeIf { it > 0L },
            true,
            slot.errorCode,
            ad.lastLoadError?.mediationCode,
            ad.currentBidFloor,
            ad.adInfo?.ecpm,
            ad.adUnitConfig.isEnabledWithBidFloor,
            ad.autoRetriesDisabled,
            ad.b2bLoadDisabled,
            ad.isReady,
        )
    }

    /**
     * Timers that are already scheduled still fire, and they start a load only if canLoad allows
     * it.
     */
    override fun onStop() = Unit
    // endregion

    // region Gate
    private fun canLoad(): Boolean = !callbacks.isControllerStopped() && !callbacks.isAnyAdOnScreen()

    /**
     * Returns the first slot with this id; a `!==` comparison against it detects a slot replaced
     * by onUnitRegistered.
     */
    private fun unitFor(adUnitId: String): AdSlot? = units.firstOrNull { it.adUnitId == adUnitId }
    // endregion

    // region Scheduling core
    /**
     * Marks the unit LOADING and launches the attempt task without suspending — every state change
     * (counters, "loading" emission) happens in the caller's synchronized block.
     */
    private fun tryStartLocked(slot: AdSlot, trigger: LoadTrigger): Boolean {
        // Fails when the slot was replaced, is not IDLE, or the controller is stopped or an ad is
        // on screen.
        if (unitFor(slot.adUnitId) !== slot || slot.state != LoadState.IDLE || !canLoad()) return false
        val ad = slot.ad
        // An ad that is already loaded only needs its unit's state brought in line.
        if (ad.isReady) {
            slot.state = LoadState.READY
            return false
        }
        // Leaves the slot IDLE with no retry; a later trigger tries it again.
        if (!ad.canLoad) return false
        // A memory skip counts as an attempt and clears expireTime, so scheduleRetryLocked backs
        // off exponentially: with a 1000 ms plan delay, attemptCount 1 waits 1000 ms, 3 waits 4000
        // ms, and 7 or more is capped at 60000 ms.
        if (callbacks.isMemoryLimited()) {
            val err = AdError.MemoryLimitReached()
            callbacks.reportSkip(slot.adUnitId, err, slot.attemptCount)
            slot.errorCode = err.errorCode()
            slot.attemptCount++
            slot.expireTime = 0L
            scheduleRetryLocked(slot, hasUnitCallback = true)
            return false
        }
        val unitTrack = slot.track
        // Another unit of the same track is loading and has not been released.
        val unitBusy = units.any {
            // isLoading is set to true only by the first-response release timer, so a released
            // in-flight load does not count as busy.
            it !== slot && it.track == unitTrack && it.state == LoadState.LOADING && !it.isLoading
        }
        when (unitTrack) {
            NeftaTrack.OPTIMIZED -> {
                val first = firstOptimizedUnit
                // Any other optimized slot is skipped while the claimed first load has no
                // response, and the release timer is armed so the hold can end.
                if (first != null && first !== slot && !firstOptimizedResponseReceived) {
                    callbacks.reportSkip(slot.adUnitId, AdError.FirstResponsePending(), slot.attemptCount)
                    armFirstResponseReleaseLocked()
                    return false
                }
                if (unitBusy) return false
                // Example: cooldownUntilMs 10000 and now 7500 give 2500 ms, so the slot waits and
                // a release timer fires in 2500 ms.
                val remainingCooldown = cooldownUntilMs - clock.nowMs()
                if (remainingCooldown > 0) {
                    emit(slot, "cooldown-wait", "remaining_ms=$remainingCooldown trigger=${trigger.value}")
                    armCooldownReleaseLocked(remainingCooldown)
                    return false
                }
                // The first optimized slot to pass every gate claims the first-response slot.
                if (firstOptimizedUnit == null) firstOptimizedUnit = slot
            }
            NeftaTrack.BACKFILL -> {
                // The backfill holds apply only before the first optimized response, and only
                // while some optimized slot exists.
                if (!firstOptimizedResponseReceived && units.any { it.track == NeftaTrack.OPTIMIZED }) {
                    val delay = backfillTrackDelayMs()
                    // The hold is lifted once an optimized attempt was skipped for a missing
                    // insight.
                    if (delay < 0L && !optimizedAttemptSkipped) {
                        // A negative delay holds the backfill track until the first optimized response.
                        callbacks.reportSkip(slot.adUnitId, AdError.FirstResponsePending(), slot.attemptCount)
                        armFirstResponseReleaseLocked()
                        return false
                    }
                    // A positive delay holds backfill once, until its one-shot timer sets
                    // backfillDelayElapsed; a delay of zero holds nothing.
                    if (delay > 0L && !backfillDelayElapsed) {
                        emit(slot, "backfill-delay", "delay_ms=$delay trigger=${trigger.value}")
                        armBackfillDelayLocked(delay)
                        return false
                    }
                }
                if (unitBusy) return false
            }
        }
        // The state changes before the coroutine is launched, so a second call under the lock sees
        // LOADING and does not start the slot again.
        slot.state = LoadState.LOADING
        // While LOADING, isReady marks a show refusal that arrived during this load; runAttempt
        // reads it and clears it when the load ends.
        slot.isReady = false
        // startTime carries the delay of the retry that led here, set in scheduleRetryLocked;
        // resetting it makes a trigger-started load report 0.
        val backoffDelayMs = slot.startTime
        slot.startTime = 0L
        // The attempt takes the current sequence number, and the counter moves on for the next
        // attempt.
        val unitAttemptSeq = slot.attemptSeq++
        val retryCount = slot.attemptCount
        // The chain start is set on the first attempt, kept across retries, and cleared only on
        // success.
        val chainStartMs = slot.lastRequestTime ?: clock.nowMs().also { slot.lastRequestTime = it }
        emit(slot, "loading", "trigger=${trigger.value} track=${unitTrack.value} retry=$retryCount")
        scope.launch {
            runAttempt(slot, trigger, retryCount, unitAttemptSeq, backoffDelayMs, chainStartMs)
        }
        return true
    }

    private fun startIdleUnitsLocked(trigger: LoadTrigger, byPassedUnit: AdSlot? = null) {
        // Example: with slots A, B and C and B consumed, the order is A, C, B.
        val order = units.filter { it !== byPassedUnit } + listOfNotNull(byPassedUnit)
        // The IDLE filter runs once up front, but each tryStartLocked re-checks the state, because
        // an earlier start can change the gates.
        order.filter { it.state == LoadState.IDLE }.forEach { tryStartLocked(it, trigger) }
    }

    /**
     * One load attempt: an optimized unit first waits for its insight without the lock, then —
     * under the lock — re-checks the unit and the gate, reports the pricing result, and issues the
     * request. A unit replaced meanwhile is left untouched.
     */
    internal suspend fun runAttempt(
        slot: AdSlot,
        trigger: LoadTrigger,
        retryCount: Int,
        unitAttemptSeq: Int,
        backoffDelayMs: Long,
        chainStartMs: Long,
    ) {
        synchronized(lock) {
            // A slot replaced before the coroutine ran is dropped without any state change.
            if (unitFor(slot.adUnitId) !== slot) return
        }
        val unitTrack = slot.track
        var floorSource = NeftaFloorSource.NONE
        var providerDelay = 0L
        var record: InsightRecord? = null
        var floor: Double? = null
        if (unitTrack == NeftaTrack.OPTIMIZED) {
            // The insight wait runs with the lock released.
            val awaited = awaitInsight(slot)
            record = awaited
            val insight = awaited.insight
            // Only a priced insight supplies a floor; an unpriced insight or no insight loads with
            // a null floor.
            floor = insight?.takeIf { it.priced }?.floorPrice
            floorSource = when {
                insight == null -> NeftaFloorSource.FALLBACK
                insight.priced -> NeftaFloorSource.NEFTA
                else -> NeftaFloorSource.NEFTA_UNPRICED
            }
            // The slot may have been replaced, or the gate closed, during the unlocked insight
            // wait.
            val still = synchronized(lock) {
                if (unitFor(slot.adUnitId) !== slot) return
                val ok = canLoad()
                if (!ok) {
                    // Stopped or an ad is on screen: the unit idles until the next trigger.
                    slot.state = LoadState.IDLE
                    slot.isLoading = false
                    // Dropping the claim lets another optimized slot claim the first load on the
                    // next trigger.
                    if (!firstOptimizedResponseReceived && firstOptimizedUnit === slot) firstOptimizedUnit = null
                }
                ok
            }
            if (!still) return
            // The provider's delay is read before the request, and it paces this slot's next retry
            // after a skip or a failed optimized load.
            providerDelay = providerRetryDelayMs(slot.adUnitId)
            if (insight == null && units.any { it.track == NeftaTrack.BACKFILL }) {
                // No insight while a backfill unit exists: skip this request and let the backfill track load.
                val err = AdError.InsightMissing()
                synchronized(lock) {
                    if (unitFor(slot.adUnitId) !== slot) return
                    callbacks.reportSkip(slot.adUnitId, err, retryCount)
                    slot.isLoading = false
                    slot.errorCode = err.errorCode()
                    // The skipped attempt is counted, and the retry waits for the provider's delay
                    // if it is positive, otherwise for the plan's retry delay.
                    slot.attemptCount++
                    slot.expireTime = providerDelay
                    optimizedAttemptSkipped = true
                    scheduleRetryLocked(slot)
                    // Other idle slots are tried right away, so backfill units held by a negative
                    // delay can now start.
                    if (canLoad()) startIdleUnitsLocked(LoadTrigger.NEFTA_SLOT_RELEASED)
                }
                return
            }
            synchronized(lock) {
                if (unitFor(slot.adUnitId) !== slot) return
                runCatching {
                    // Reports whether an insight arrived, priced or unpriced; an exception is
                    // logged and the load goes ahead.
                    plan.sdk.onLoadPriced(slot.adUnitId, floorSource != NeftaFloorSource.FALLBACK)
                }.onFailure { WildLogger.log("[Load] Nefta load pricing report threw ad_type=$adType", LogLevel.ERROR, it) }
            }
        }
        val floorRetryCount = synchronized(lock) {
            if (unitFor(slot.adUnitId) !== slot) return
            // failureCount counts failures of fallback-priced loads and is passed on as
            // floorRetryCount.
            slot.failureCount
        }
        val trackLoad = TrackLoad(
            ad = slot.ad,
            trigger = trigger,
            track = unitTrack,
            floor = floor,
            floorSource = floorSource,
            floorRetryCount = floorRetryCount,
            insightResult = record?.result,
            insightLatencyMs = record?.latencyMs,
            retryCount = retryCount,
            unitAttemptSeq = unitAttemptSeq,
            backoffDelayMs = backoffDelayMs,
            chainStartedAtMs = chainStartMs,
        )
        // The request runs without the lock; other slots can start or change meanwhile.
        val outcome = callbacks.performLoad(trackLoad)
        synchronized(lock) {
            if (unitFor(slot.adUnitId) !== slot) return
            // A failed backfill request is paced by the provider's delay as well.
            if (outcome.hasFailure && unitTrack == NeftaTrack.BACKFILL) {
                // For a backfill slot, providerDelay is still 0 here, so it is read now that the
                // request has failed.
                providerDelay = providerRetryDelayMs(slot.adUnitId)
            }
            if (unitTrack == NeftaTrack.OPTIMIZED) {
                // Success and failure both count as the first optimized response.
                firstOptimizedResponseReceived = true
            }
            slot.isLoading = false
            slot.errorCode = if (outcome.hasFailure) outcome.errorCode else null
            if (outcome.hasFailure) {
                slot.attemptCount++
                if (floorSource == NeftaFloorSource.FALLBACK) slot.failureCount++
                slot.expireTime = providerDelay
                scheduleRetryLocked(slot)
            } else {
                slot.state = LoadState.READY
                // Success resets the retry counters and the chain, so the next failure starts a
                // new chain.
                slot.attemptCount = 0
                slot.failureCount = 0
                slot.lastRequestTime = null
                emit(slot, "ready")
            }
            // On success this hands the refusal to backOffAfterCreativeBlockLocked; on failure the
            // flag is only cleared, since a retry is already scheduled.
            val creativeBlocked = slot.isReady
            slot.isReady = false
            if (creativeBlocked && !outcome.hasFailure) backOffAfterCreativeBlockLocked(slot)
            // Every optimized response, success or failure, may extend the global cooldown.
            if (unitTrack == NeftaTrack.OPTIMIZED) openCooldownLocked()
            // The end of this attempt may free its track, so idle slots are tried again.
            if (canLoad()) startIdleUnitsLocked(LoadTrigger.NEFTA_SLOT_RELEASED)
        }
    }

    private fun emit(slot: AdSlot, event: String, detail: String = "") {
        loadEventListener.onLoadEvent(LoadEvent(adType, slot.adUnitId, event, detail))
    }

    /** Runs [action] under [lock] once [delayMs] has passed. */
    private fun schedule(delayMs: Long, action: () -> Unit): Job = scope.launch {
        // The delay is cancelled along with the scope, or with the returned job when a retry is
        // replaced.
        delay(delayMs)
        synchronized(lock) { action() }
    }
    // endregion

    // region Pacing engine
    private fun onCreativeBlockedLocked(slot: AdSlot) {
        // The slot is still LOADING, so it cannot be moved to RETRY_WAIT until the load ends.
        if (slot.state == LoadState.LOADING) {
            // Refused while a request is in flight: handled once that request succeeds.
            slot.isReady = true
            return
        }
        backOffAfterCreativeBlockLocked(slot)
    }

    private fun backOffAfterCreativeBlockLocked(slot: AdSlot) {
        // Nothing is done if a retry is already waiting or the ad still holds a ready creative.
        if (slot.state == LoadState.RETRY_WAIT || slot.ad.isReady) return
        slot.expireTime = 0L // the provider delay belongs to the load that produced this creative
        scheduleRetryLocked(slot, hasUnitCallback = false, trigger = LoadTrigger.RELOAD_AFTER_CREATIVE_BLOCK)
    }

    private fun scheduleRetryLocked(
        slot: AdSlot,
        hasUnitCallback: Boolean = false,
        trigger: LoadTrigger = LoadTrigger.RETRY_AFTER_FAILURE,
    ) {
        // The plan's retry delay is the base, raised to at least 100 ms: a plan value of 50 gives
        // 100.
        var delay = plan.retryDelayMs.coerceAtLeast(MIN_RETRY_DELAY_MS)
        // A positive expireTime (the provider's delay) replaces the base; without one, only a
        // memory skip backs off exponentially.
        if (slot.expireTime <= 0) {
            if (hasUnitCallback) {
                delay = (delay shl (slot.attemptCount - 1).coerceAtMost(6)).coerceAtMost(MAX_MEMORY_SKIP_DELAY_MS)
            }
        } else delay = slot.expireTime
        slot.state = LoadState.RETRY_WAIT
        slot.retryDelay = delay
        // startTime holds the delay, so the attempt it leads to reports it as backoffDelayMs.
        slot.startTime = delay
        val retryCount = slot.attemptCount
        val errorCode = slot.errorCode ?: "-"
        val providerPaced = if (slot.expireTime > 0) " provider_paced=true" else ""
        emit(slot, "retry-scheduled", "in ${delay}ms retry=$retryCount error=$errorCode$providerPaced")
        // Cancelling the earlier timer keeps at most one pending retry per slot.
        slot.pendingJob?.cancel()
        slot.pendingJob = schedule(delay) {
            if (unitFor(slot.adUnitId) !== slot) return@schedule
            // Another path may already have moved the slot out of RETRY_WAIT.
            if (slot.state != LoadState.RETRY_WAIT) return@schedule
            slot.state = LoadState.IDLE
            // If the gate is closed, the slot stays IDLE until the next trigger.
            if (canLoad()) tryStartLocked(slot, trigger)
        }
    }

    private fun armBackfillDelayLocked(delayMs: Long) {
        // The backfill delay runs once per coordinator, no matter how many backfill slots hit it.
        if (backfillDelayArmed) return
        backfillDelayArmed = true
        schedule(delayMs) {
            backfillDelayElapsed = true
            if (canLoad()) startIdleUnitsLocked(LoadTrigger.NEFTA_TRACK_RELEASED)
        }
    }

    private fun armFirstResponseReleaseLocked() {
        if (releaseTimerArmed) return
        val timeoutMs = firstResponseTimeoutMs()
        // Without a positive timeout, no timer is armed, and held units wait for a real optimized
        // response.
        if (timeoutMs <= 0) return
        releaseTimerArmed = true
        schedule(timeoutMs) {
            // A response that arrived first makes the timer do nothing.
            if (firstOptimizedResponseReceived) return@schedule
            WildLogger.log("[Load] Nefta first optimized response still pending, releasing the held tracks ad_type=$adType timeout_ms=$timeoutMs", LogLevel.WARNING)
            // Optimized loads still in flight stop blocking their track.
            firstOptimizedResponseReceived = true
            // Flagging these slots makes the unitBusy check ignore them, so their tracks can start
            // other slots.
            units.filter { it.track == NeftaTrack.OPTIMIZED && it.state == LoadState.LOADING }
                .forEach { it.isLoading = true }
            if (canLoad()) startIdleUnitsLocked(LoadTrigger.NEFTA_TRACK_RELEASED)
        }
    }

    private fun armCooldownReleaseLocked(remainingMs: Long) {
        if (cooldownReleaseArmed) return
        cooldownReleaseArmed = true
        schedule(remainingMs) {
            // Clearing the flag before starting lets a new cooldown arm another release timer.
            cooldownReleaseArmed = false
            if (canLoad()) startIdleUnitsLocked(LoadTrigger.NEFTA_TRACK_COOLDOWN)
        }
    }

    /** A READY unit whose ad can load but reports not-ready goes back to IDLE. */
    private fun reconcileReadyLocked() {
        // Only ads that report canLoad are checked; a READY slot whose ad can't load keeps its
        // state.
        units.filter { slot ->
            slot.state == LoadState.READY && slot.ad.canLoad && !slot.ad.isReady
        }.forEach { it.state = LoadState.IDLE }
    }
    // endregion

    // region Insight and SDK settings
    private suspend fun awaitInsight(slot: AdSlot): InsightRecord {
        val started = clock.nowMs()
        // The insight timeout is at least 1 ms.
        val timeoutMs = plan.insightTimeoutMs.coerceAtLeast(1L)
        // A timeout yields null and is recorded as TIMEOUT; an exception or a null insight from
        // getInsight gives NO_INSIGHT.
        val fetched = withTimeoutOrNull(timeoutMs) { runCatching { plan.sdk.getInsight(slot.adUnitId) } }
        val latencyMs = clock.nowMs() - started
        val insight = fetched?.getOrNull()
        val result = when {
            fetched == null -> NeftaInsightResult.TIMEOUT
            insight == null -> NeftaInsightResult.NO_INSIGHT
            insight.priced -> NeftaInsightResult.PRICED
            else -> NeftaInsightResult.UNPRICED
        }
        return InsightRecord(insight, result, latencyMs)
    }

    private val NeftaInsight.priced: Boolean
        get() = floorPrice.isFinite() && floorPrice >= 0.0

    private fun providerRetryDelayMs(adUnitId: String): Long {
        val delayMs = runCatching { plan.sdk.retryDelayMs(adUnitId) }
            .onFailure { WildLogger.log("[Load] Nefta retry delay threw ad_type=$adType", LogLevel.ERROR, it) }
            .getOrDefault(0L)
        // An exception counts as 0, and a negative value is clamped to 0, meaning no provider
        // pacing.
        return delayMs.coerceAtLeast(0L)
    }

    /**
     * The value is not clamped, because its sign selects the hold: negative waits for a response,
     * positive waits a fixed time, and 0, also used on exception, holds nothing.
     */
    private fun backfillTrackDelayMs(): Long = runCatching { plan.sdk.backfillTrackDelayMs }
        .onFailure { WildLogger.log("[Load] Nefta backfill delay threw ad_type=$adType", LogLevel.ERROR, it) }
        .getOrDefault(0L)

    private fun firstResponseTimeoutMs(): Long {
        val responseTimeoutMs = runCatching { plan.sdk.firstResponseTimeoutMs(adType) }
            .onFailure { WildLogger.log("[Load] Nefta first response timeout threw ad_type=$adType", LogLevel.ERROR, it) }
            .getOrDefault(0L)
        // Example: a provider value of 0 or less, including one that threw, falls back to
        // plan.trackReleaseTimeoutMs.
        return if (responseTimeoutMs > 0L) responseTimeoutMs else plan.trackReleaseTimeoutMs
    }

    private fun openCooldownLocked() {
        val cooldownMs = runCatching { plan.sdk.globalTrackCooldownMs.coerceAtLeast(0L) }
            .onFailure { WildLogger.log("[Load] Nefta track cooldown threw ad_type=$adType", LogLevel.ERROR, it) }
            .getOrDefault(0L)
        if (cooldownMs == 0L) return
        // The later end time wins: with now 1000, a 500 ms cooldown and an existing end of 2000,
        // the end stays at 2000.
        cooldownUntilMs = maxOf(cooldownUntilMs, clock.nowMs() + cooldownMs)
    }
    // endregion

    /** One unit's load request, with the floor and insight data it was priced with. */
    data class TrackLoad(
        val ad: IWildFullScreenAd,
        val trigger: LoadTrigger,
        val track: NeftaTrack,
        val floor: Double?,
        val floorSource: NeftaFloorSource,
        val floorRetryCount: Int,
        val insightResult: NeftaInsightResult?,
        val insightLatencyMs: Long?,
        val retryCount: Int,
        val unitAttemptSeq: Int,
        val backoffDelayMs: Long,
        val chainStartedAtMs: Long,
    )

    /** Controller-owned services the coordinator needs. */
    interface Callbacks {
        /**
         * Together with isControllerStopped, this forms the canLoad gate checked before every
         * start and at each locked step.
         */
        fun isAnyAdOnScreen(): Boolean
        fun isControllerStopped(): Boolean
        /**
         * Checked for each slot just before a load would start; if true, the attempt is counted
         * and retried with backoff.
         */
        fun isMemoryLimited(): Boolean

        /** Performs one unit's request and returns its outcome. */
        suspend fun performLoad(load: TrackLoad): LoadOutcome

        /** Reports an attempt that was skipped before any request was made. */
        fun reportSkip(adUnitId: String, error: AdError, retryCount: Int)
    }

    private companion object {
        /**
         * The lower bound for any retry delay based on the plan.
         */
        const val MIN_RETRY_DELAY_MS = 100L
        /**
         * The cap on the exponential backoff after a memory skip.
         */
        const val MAX_MEMORY_SKIP_DELAY_MS = 60000L
    }
}
