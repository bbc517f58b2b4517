/*
 * Drives a second, floored banner load for a single placement, on top of the regular one. A try is
 * scheduled either after a paid main impression or by the retry timer. When it fires, cycleStep asks
 * the calculator for a floor and hands it to the ad, and the outcome comes back through
 * onFlooredLoadFailed or onFlooredLoaded. A shown cover ends when its display timer runs out, a
 * main impression shows, its creative is blocked or a main load starts, and each ending re-arms
 * the retry timer. Progress lives in one immutable State that is replaced by copy, alongside the
 * two jobs and the retryOnResume flag.
 */
package adsmanager.core.mediation

import adsmanager.core.api.AdError
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.BannerBidFloorConfig
import adsmanager.core.debug.BannerBidFloorDebugSnapshot
import adsmanager.core.debug.BannerFlooredAttempt
import adsmanager.core.internal.BannerBidFloor
import adsmanager.core.internal.BannerBidFloorCalculator
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * The floored cover cycle of one banner placement: loads a second "cover"
 * ad at a calculated bid floor, scheduled after paid main impressions and
 * on a retry timer, caps how long the cover is displayed, and reports the
 * state for the debug menu.
 *
 * [hostBlocker] returns null while a floored load may start, the blocker
 * name otherwise. [clock] returns milliseconds and is injectable.
 */
class BannerFlooredCycle internal constructor(
    internal val ad: IWildBannerAd,
    private val calculator: BannerBidFloorCalculator,
    private val config: () -> BannerBidFloorConfig,
    private val hostBlocker: () -> String?,
    private val scope: CoroutineScope,
    private val placementId: String,
    private val events: Events,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {

    /** Host callbacks. */
    interface Events {
        fun onFlooredLoadFailed(error: AdError, floorParams: Map<String, String>)
        fun onFlooredShown(adInfo: WildAdInfo, floorParams: Map<String, String>)
        fun onCoverEnded()
    }

    // Each change replaces the whole State through copy, so a reader holding one reference always
    // sees a consistent set of fields.
    internal data class State(
        /** Why the currently scheduled try is waiting; null = nothing scheduled. */
        val scheduled: ScheduleReason? = null,
        /** Absolute clock ms at which the scheduled try fires. */
        val nextTryAtMillis: Long? = null,
        val retryCount: Int = 0,
        /** The floor of the current cover load, null once it failed or was dropped. */
        val floor: BannerBidFloor? = null,
        /** Clock ms when the current cover displayed, null once it was dropped. */
        val shownAtMillis: Long? = null,
        /** Outcome of the most recent floored-load attempt, for the debug menu. */
        val lastAttempt: BannerFlooredAttempt? = null,
    )

    @Volatile
    private var state = State()
    // Holds the single pending try; scheduleTry cancels any previous one before launching, so at
    // most one try waits at a time.
    private var nextTryJob: Job? = null
    // Holds the display timer of the current cover; endCover, reset and each new onFlooredLoaded
    // cancel it.
    private var coverJob: Job? = null
    // Set by reset to remember that a try or cover was pending; onHostAvailable consumes it to
    // re-arm the timer, and scheduleTry clears it.
    private var retryOnResume = false

    /**
     * Analytics params describing the floor used for ad events. Empty when
     * no floor has been calculated yet.
     */
    private fun analyticsParams(adUnitId: String): Map<String, String> {
        // The floor must be read before it is cleared, which is why callers build these params
        // before copying state.
        val f = state.floor ?: return emptyMap()
        val cfg = config()
        return mapOf(
            "provider_placement_id" to adUnitId,
            "bid_floor" to f.bidFloor.toString(),
            "bid_floor_base_ecpm_value" to f.baseEcpm.toString(),
            "bid_floor_base_ecpm_calculation" to f.base.analyticsValue,
            "bid_floor_dynamic_gain" to cfg.gain.toString(),
            "bid_floor_dynamic_decay" to cfg.decay.toString(),
            "bid_floor_dynamic_max_retries" to cfg.maxRetries.toString(),
            "retry_count" to state.retryCount.toString(),
        )
    }

    /** Schedules a timer try when a retry timeout is configured and the cycle can run. */
    private fun armRetryTimer() {
        val seconds = config().retryTimeoutSeconds
        // A timeout of zero or less turns the timer off; a try also needs the feature enabled and
        // a floored unit on the ad.
        if (seconds <= 0 || !canRun) return
        scheduleTry(ScheduleReason.TIMER, seconds)
    }

    /**
     * Drops the current cover, notifies the host when it was showing, and
     * re-arms the retry timer.
     */
    internal fun endCover(resumeMainRefresh: Boolean) {
        // Cancelled first so that an expiring display timer cannot end this cover a second time.
        coverJob?.cancel()
        coverJob = null
        // Read before the drop, so onCoverEnded fires only for a cover that was on screen, not for
        // one still loading.
        val wasShowing = ad.flooredUnitState == FlooredUnitState.SHOWING
        ad.dropFlooredUnit(resumeMainRefresh)
        state = state.copy(floor = null, shownAtMillis = null)
        if (wasShowing) events.onCoverEnded()
        armRetryTimer()
    }

    // Recomputed on every read from the current config and ad.
    private val canRun: Boolean
        get() = config().enabled && ad.hasFlooredUnit

    /**
     * A user-return moment: when a retry was deferred by [reset] and nothing
     * blocks a floored load, the retry timer is re-armed. With
     * [fullScreenDismissed] a [FULL_SCREEN_BLOCKER] blocker does not hold
     * the retry back.
     */
    fun onHostAvailable(fullScreenDismissed: Boolean = false) {
        if (!retryOnResume) return
        val blocker = tryBlocker()
        // Returns while anything blocks, with one exception: a dismissed full screen lets the
        // FULL_SCREEN_BLOCKER reason through. With fullScreenDismissed true and blocker
        // "full-screen ad", the timer is re-armed; with blocker "disabled" it is not.
        if (blocker != null && (!fullScreenDismissed || blocker != FULL_SCREEN_BLOCKER)) return
        retryOnResume = false
        armRetryTimer()
    }

    /** Starts the cycle: arms the retry timer when the cycle can run. */
    fun begin() = armRetryTimer()

    /** Drop all pending intent; the main refresh is resumed by the caller. */
    fun reset(resumeRetry: Boolean = false) {
        val unitState = ad.flooredUnitState
        // Remembers a retry only if one was already deferred, a try was scheduled or a unit was in
        // the slot. For example, resumeRetry true with nothing scheduled and unit state NONE
        // leaves it false.
        retryOnResume = resumeRetry &&
            (retryOnResume || state.scheduled != null || unitState != FlooredUnitState.NONE)
        nextTryJob?.cancel()
        nextTryJob = null
        coverJob?.cancel()
        coverJob = null
        // Free the slot only when a floored unit is loading or showing.
        if (unitState != FlooredUnitState.NONE) ad.dropFlooredUnit()
        // retryCount and lastAttempt survive the reset, so the next floor keeps escalating from
        // the same count.
        state = state.copy(scheduled = null, nextTryAtMillis = null, floor = null, shownAtMillis = null)
        if (unitState == FlooredUnitState.SHOWING) events.onCoverEnded()
    }

    private fun scheduleTry(reason: ScheduleReason, delaySeconds: Int) {
        // Negative delays fire at once. For example, 30 seconds at clock 1_000 gives
        // nextTryAtMillis 31_000.
        val delay = max(0, delaySeconds) * 1000L
        retryOnResume = false
        nextTryJob?.cancel()
        state = state.copy(scheduled = reason, nextTryAtMillis = clock() + delay)
        nextTryJob = scope.launch { cycleStepCoroutine(delay, reason) }
    }

    /** Human-readable blocker, null when the floored load may start. */
    private fun tryBlocker(): String? {
        // Checked in this order, so a disabled config reports "disabled" even when no unit is
        // present.
        if (!config().enabled) return "disabled"
        if (!ad.hasFlooredUnit) return "no floored unit"
        return hostBlocker()
    }

    internal fun cycleStep(trigger: ScheduleReason) {
        // The schedule is cleared up front, so the snapshot and onMainImpressionPaid no longer see
        // a pending try, whatever happens below.
        state = state.copy(scheduled = null, nextTryAtMillis = null)
        // A load or cover already in the slot ends this try without re-arming; ending that cover
        // re-arms the timer later.
        if (ad.flooredUnitState != FlooredUnitState.NONE) return
        // A blocked try falls back to the retry timer instead of being dropped.
        if (tryBlocker() != null) {
            armRetryTimer()
            return
        }
        val cfg = config()
        val floor = calculator.calculate(cfg, state.retryCount)
        if (floor == null) {
            // A null floor ends the escalation. With maxRetries 3 and retryCount 3, the count
            // restarts at 0 and the timer is armed; with maxRetries 0 it never counts as
            // exhausted, so no timer is armed.
            val exhausted = cfg.maxRetries > 0 && state.retryCount >= cfg.maxRetries
            state = state.copy(retryCount = 0) // start over
            if (exhausted) armRetryTimer()
            return
        }
        state = state.copy(floor = floor)
        WildLogger.log(
            "[Banner] floored load started placement=$placementId " +
                "retry_count=${state.retryCount} base=${floor.base.analyticsValue} " +
                "trigger=${trigger.name}",
            LogLevel.DEBUG,
        )
        ad.loadFlooredUnit(floor.bidFloor)
    }

    /**
     * The floored creative's impression was blocked: drop it from the slot
     * and resume the regular refresh.
     */
    fun onFlooredCreativeBlocked() {
        // Nothing to end when the slot is empty; a unit that is still loading is dropped as well.
        if (ad.flooredUnitState == FlooredUnitState.NONE) return
        endCover(resumeMainRefresh = true)
    }

    /**
     * The floored load failed: count the retry, report the failure and
     * re-arm the retry timer.
     */
    fun onFlooredLoadFailed(error: AdError, bidFloor: Double) {
        // Built before the copy below clears floor and raises retryCount, so the report carries
        // the failed floor and that attempt's own count. The raised count is what the next
        // calculate call receives.
        val params = analyticsParams(ad.flooredAdUnitId.orEmpty())
        state = state.copy(
            retryCount = state.retryCount + 1,
            floor = null,
            lastAttempt = BannerFlooredAttempt(success = false, bidFloorUsd = bidFloor, atMillis = clock()),
        )
        events.onFlooredLoadFailed(error, params)
        armRetryTimer()
    }

    /**
     * The floored cover was just shown: record the attempt, report it, and
     * arm the display timer that unloads the cover at expiry.
     */
    fun onFlooredLoaded(adInfo: WildAdInfo) {
        // Built before retryCount is reset, so it describes the attempt that filled.
        val params = analyticsParams(adInfo.adUnitId)
        val now = clock()
        calculator.onFlooredUnitFilled()
        // bidFloorUsd falls back to 0.0 when no floor is held.
        state = state.copy(
            retryCount = 0,
            shownAtMillis = now,
            lastAttempt = BannerFlooredAttempt(success = true, bidFloorUsd = state.floor?.bidFloor ?: 0.0, atMillis = now),
        )
        events.onFlooredShown(adInfo, params)
        // A negative setting ends the cover immediately.
        val displaySeconds = max(0, config().displaySeconds)
        coverJob?.cancel()
        coverJob = scope.launch {
            delay(displaySeconds * 1000L)
            // Cleared before endCover so that its cancel call does not hit this running coroutine.
            coverJob = null
            // Another path may already have dropped the cover during the delay.
            if (ad.flooredUnitState != FlooredUnitState.SHOWING) return@launch
            WildLogger.log(
                "[Banner] floored cover display elapsed, unloading placement=$placementId " +
                    "display_seconds=$displaySeconds",
                LogLevel.DEBUG,
            )
            // endCover re-arms the retry timer for the next cycle.
            endCover(resumeMainRefresh = true)
        }
    }

    /**
     * The main creative has been displayed while the floored cover still
     * occupies the slot: drop the cover and resume the regular refresh.
     */
    fun onMainCreativeDisplayed() {
        // Only a cover that is actually showing is ended here.
        if (ad.flooredUnitState != FlooredUnitState.SHOWING) return
        WildLogger.log("[Banner] main impression under the floored cover placement=$placementId", LogLevel.DEBUG)
        endCover(resumeMainRefresh = true)
    }

    /** A paid impression happened: schedule the next floored load after the impression delay. */
    fun onMainImpressionPaid() {
        if (!canRun || ad.flooredUnitState != FlooredUnitState.NONE) return
        // An impression-scheduled try is never pushed back by later impressions.
        if (state.scheduled == ScheduleReason.IMPRESSION) return
        val delaySeconds = max(0, config().attemptDelaySeconds)
        // A pending try is kept when it fires no later than an
        // impression-scheduled floored load would.
        val timerFiresAt = state.nextTryAtMillis
        // With attemptDelaySeconds 10 at clock 100_000, a try due at 105_000 is kept, while one
        // due at 120_000 is replaced by the impression try.
        if (timerFiresAt != null && timerFiresAt <= clock() + delaySeconds * 1000L) return
        scheduleTry(ScheduleReason.IMPRESSION, delaySeconds)
    }

    /**
     * A regular banner load is about to start: a floored unit still in the
     * slot is dropped without resuming the main refresh.
     */
    fun releaseSlotForMainLoad() {
        if (ad.flooredUnitState == FlooredUnitState.NONE) return
        // resumeMainRefresh is false because the main load is already starting.
        endCover(resumeMainRefresh = false)
    }

    /** Snapshot of the current state for the debug menu. */
    internal fun snapshot(): BannerBidFloorDebugSnapshot {
        // State is read once so that all snapshot fields come from one version.
        val s = state
        val cfg = config()
        val unitState = ad.flooredUnitState
        val now = clock()
        // displaySecondsLeft counts whole elapsed seconds: 30 configured and 12_500 ms shown gives
        // 18. nextTrySeconds rounds up, so 1_001 ms left gives 2 and 1_000 gives 1; both stop at
        // 0. previewFloor is the floor a try would get at the current retryCount.
        return BannerBidFloorDebugSnapshot(
            enabled = cfg.enabled,
            requestId = ad.flooredAdUnitId.orEmpty(),
            unitPresent = ad.hasFlooredUnit,
            phase = when {
                // Cover state outranks scheduling; a pending timer try reads as idle, and only an
                // impression try reads as pending.
                unitState == FlooredUnitState.SHOWING -> "showing"
                unitState == FlooredUnitState.LOADING -> "loading"
                s.scheduled == ScheduleReason.IMPRESSION -> "pending"
                else -> "idle"
            },
            displaySecondsLeft = s.shownAtMillis?.takeIf { unitState == FlooredUnitState.SHOWING }?.let { value ->
                (cfg.displaySeconds - (now - value) / 1000).coerceAtLeast(0)
            },
            nextTrySeconds = s.nextTryAtMillis?.takeIf { s.scheduled == ScheduleReason.TIMER }?.let { value ->
                ((value - now + 999) / 1000).coerceAtLeast(0)
            },
            blockedBy = tryBlocker(),
            activeFloor = s.floor.takeIf { unitState != FlooredUnitState.NONE },
            previewFloor = calculator.calculate(cfg, s.retryCount),
            retryCount = s.retryCount,
            maxRetries = cfg.maxRetries,
            preservedEcpmUsd = calculator.previousSessionEcpm,
            sessionEcpmUsd = calculator.sessionEcpm,
            lastAttempt = s.lastAttempt,
        )
    }

    // onHostAvailable compares tryBlocker's result with this string by equality.
    public companion object {
        /** [tryBlocker] reason while a full-screen ad blocks the floored load. */
        internal const val FULL_SCREEN_BLOCKER = "full-screen ad"
    }
}
