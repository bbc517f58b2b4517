package adsmanager.core.mediation

import adsmanager.core.api.LogLevel
import adsmanager.core.internal.Clock
import adsmanager.core.internal.SystemClock
import adsmanager.core.utils.WildLogger
import java.util.concurrent.atomic.AtomicReference

/**
 * Atomic holder over a [ShowLatch]. All reads are judged by the pure [ShowLatch]
 * functions; an armed latch that outlives [timeoutMs] reads as idle and is cleared.
 */
class ShowLatchHolder(
    private val clock: Clock = SystemClock,
    private val timeoutMs: Long = ShowLatch.DEFAULT_TIMEOUT_MS,
) : ShowState {

    private val latch = AtomicReference(ShowLatch.IDLE)

    /** Armed and not expired, judged against the injected monotonic ms seam. */
    override fun isShowing(): Boolean = resolve().isShowing()

    /** Frees the slot if [adUnitId] owns it. */
    override fun release(adUnitId: String) {
        // updateAndGet retries on contention, so the release is judged against the latest latch,
        // even one re-armed concurrently.
        latch.updateAndGet { it.releasedBy(adUnitId) }
    }

    /** Arms the slot for [adUnitId] at the current clock time. */
    override fun take(adUnitId: String) {
        // This overwrites any current owner unconditionally, including an unexpired latch held by
        // another unit.
        latch.set(ShowLatch.showing(adUnitId, clock.nowMs()))
    }

    private fun resolve(): ShowLatch {
        val current = latch.get()
        val now = clock.nowMs()
        if (!current.hasExpired(now, timeoutMs)) return current
        WildLogger.log(
            "[Show] show latch expired ad_unit=${current.adUnitId} " +
                "elapsed_ms=${current.elapsedMs(now)} timeout_ms=$timeoutMs " +
                "terminal_callback_received=false",
            LogLevel.WARNING,
        )
        // Clears the latch only if it is unchanged, so a take that re-armed it after the read is
        // kept.
        latch.compareAndSet(current, ShowLatch.IDLE)
        return ShowLatch.IDLE
    }
}
