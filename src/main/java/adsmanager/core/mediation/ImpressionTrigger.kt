package adsmanager.core.mediation

import adsmanager.core.configuration.ImpressionTriggerConfig
import adsmanager.core.internal.DelayedHandle
import adsmanager.core.internal.DelayedRunner
import adsmanager.core.internal.MainThreadDelayedRunner
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Impression reporting mechanism.
 * [usesRevenueCallback] is the primary path; the optional
 * [usesDisplayFallback] deadline reports only if no revenue callback arrives in time.
 */
class ImpressionTrigger(
    private val config: ImpressionTriggerConfig,
    private val delayedRunner: DelayedRunner = MainThreadDelayedRunner,
) {
    /** A single impression may be reported at most once per show. */
    private val reported = AtomicBoolean(false)
    private var deadline: DelayedHandle? = null

    val usesRevenueCallback: Boolean get() = config.useRevenueCallback
    /**
     * The fallback exists only with the revenue callback path, since it backs up that callback.
     */
    val usesDisplayFallback: Boolean get() = config.useRevenueCallback && config.displayFallbackEnabled

    /** Clear for a new show and cancel any pending fallback deadline. */
    fun reset() {
        reported.set(false)
        cancelDeadline()
    }

    /** Arm the display fallback: runs [action] after the configured timeout. */
    fun armDeadline(action: () -> Unit) {
        cancelDeadline()
        // Cancelling first means a re-arm replaces any earlier deadline, and a disabled fallback
        // leaves nothing pending.
        if (!usesDisplayFallback) return
        deadline = delayedRunner.schedule(config.displayFallbackTimeoutMs, action)
    }

    fun cancelDeadline() {
        deadline?.cancel()
        deadline = null
    }

    /**
     * Atomically claim the single report for this show. Returns true exactly once;
     * cancels any pending fallback deadline.
     */
    fun claim(): Boolean {
        // compareAndSet lets only one of the revenue callback and the deadline report the show.
        if (!reported.compareAndSet(false, true)) return false
        cancelDeadline()
        return true
    }
}
