package adsmanager.core.internal

import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.IdlePlacement
import adsmanager.core.utils.WildLogger

/**
 * Decides when an idle placement fires. Backgrounding or user input restarts the
 * count; a refusal holds off the next attempt for [REFUSAL_HOLD_MS]. Under
 * [IdlePlacement.pausesWhileTouching] a touch holds the clock as well.
 *
 * An attempt that finds no ad ready is retried when the ad becomes ready or at the
 * next idle interval.
 */
internal class IdleInterstitialController(
    private val clock: Clock,
    private val runner: DelayedRunner,
    private val isBlocked: () -> Boolean,
    private val isAdReady: (String) -> Boolean,
    private val fire: (String) -> Unit,
) {

    private var placement: IdlePlacement? = null
    private var inForeground = false
    private var countStartMs = 0L
    private var heldByRefusal = false
    private var heldUntilMs = 0L
    private var waitingForAd = false
    private var touching = false
    private var touchStartMs = 0L
    private var attemptSuperseded = false
    private var scheduled: DelayedHandle? = null

    val isEnabled: Boolean get() = placement != null

    /** Called when an ad becomes ready; rechecks at once if an attempt was waiting for one. */
    fun onAdReady() {
        if (waitingForAd && placement != null && inForeground) {
            cancelScheduled()
            scheduled = runner.schedule(0) { check() }
        }
    }

    fun onRefused() {
        // A refusal only counts for the attempt just fired. Input, backgrounding or reconfiguring
        // since then sets this flag, and the refusal is then ignored.
        if (attemptSuperseded) return
        heldByRefusal = true
        heldUntilMs = clock.nowMs() + REFUSAL_HOLD_MS
        scheduleCheck()
    }

    fun onAdClosed() {
        heldByRefusal = false
        restartCount()
    }

    fun onUserInput() {
        countStartMs = clock.nowMs()
        attemptSuperseded = true
        // With no wait or hold pending, the scheduled check already in place sees the new count
        // start and reschedules itself.
        if (!waitingForAd && !heldByRefusal) return
        waitingForAd = false
        heldByRefusal = false
        scheduleCheck()
    }

    fun rearm() {
        restartCount()
    }

    fun setInForeground(value: Boolean) {
        if (value == inForeground) return
        inForeground = value
        // A touch only holds the clock while the app is in front.
        touching = false
        heldByRefusal = false
        attemptSuperseded = true
        restartCount()
    }

    /**
     * Hold-while-touching only. A down that continues a press already in progress
     * doesn't re-trigger the reset; only the transition to up ends the hold, so it
     * can't be ended with a retry or re-arm.
     */
    fun setTouching(value: Boolean) {
        val current = placement ?: return
        if (!current.pausesWhileTouching) return
        // A repeated down refreshes the start, so TOUCH_HOLD_MAX_MS counts from the latest down.
        if (value && touching) {
            touchStartMs = clock.nowMs()
            return
        }
        if (value == touching) return
        touching = value
        if (value) touchStartMs = clock.nowMs()
        onUserInput()
    }

    fun configure(config: IdlePlacement?) {
        if (config == placement) return
        placement = config
        if (config?.pausesWhileTouching != true) touching = false
        heldByRefusal = false
        attemptSuperseded = true
        restartCount()
    }

    private fun restartCount() {
        waitingForAd = false
        countStartMs = clock.nowMs()
        scheduleCheck()
    }

    private fun cancelScheduled() {
        scheduled?.cancel()
        scheduled = null
    }

    private fun scheduleCheck() {
        cancelScheduled()
        val current = placement ?: return
        if (!inForeground) return
        // Example: with idleSeconds 60, a count started at 10000 and now at 40000, the check runs
        // in 30000 ms.
        val delayMs = when {
            // Example: refused at 1000 with a 300000 ms hold, a check scheduled at 61000 waits
            // 240000 ms.
            heldByRefusal -> (heldUntilMs - clock.nowMs()).coerceAtLeast(0)
            // While waiting for an ad, re-check once per full interval.
            waitingForAd -> current.idleSeconds * 1000L
            else -> (countStartMs + current.idleSeconds * 1000L - clock.nowMs()).coerceAtLeast(0)
        }
        scheduled = runner.schedule(delayMs) { check() }
    }

    private fun check() {
        // This handle has already run, and clearing it keeps a later cancel from acting on it.
        scheduled = null
        val current = placement ?: return
        if (!inForeground) return

        if (touching) {
            val elapsed = clock.nowMs() - touchStartMs
            if (elapsed < TOUCH_HOLD_MAX_MS) {
                // Still holding; the count stays suspended.
                countStartMs = clock.nowMs()
                scheduleCheck()
                return
            }
            // A release the input layer never delivered must not freeze idle forever.
            touching = false
            countStartMs = clock.nowMs()
            WildLogger.log("[Show] idle released from a touch that never ended held_ms=$elapsed", LogLevel.WARNING)
            scheduleCheck()
            return
        }

        if (heldByRefusal) {
            if (clock.nowMs() < heldUntilMs) {
                scheduleCheck()
                return
            }
            // The hold has worn off; this attempt is the retry.
            heldByRefusal = false
        }

        // While waiting for an ad the interval is already spent, so the retry skips this test.
        if (!waitingForAd && clock.nowMs() - countStartMs < current.idleSeconds * 1000L) {
            scheduleCheck()
            return
        }

        // A blocked attempt starts a full new interval rather than waiting for the block to lift.
        if (isBlocked()) {
            restartCount()
            return
        }

        if (!isAdReady(current.placementId)) {
            waitingForAd = true
            scheduleCheck()
            return
        }

        restartCount()
        // Cleared before fire, so a refusal reported from within fire still takes effect.
        attemptSuperseded = false
        fire(current.placementId)
    }

    private companion object {
        /** How long a refused attempt holds off the next check. */
        internal const val REFUSAL_HOLD_MS = 5 * 60_000L

        /** Upper bound on a touch hold, so a release that never arrives can't
         * freeze the idle count. */
        internal const val TOUCH_HOLD_MAX_MS = 10 * 60_000L
    }
}
