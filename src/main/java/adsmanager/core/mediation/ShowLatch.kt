package adsmanager.core.mediation

/**
 * Which ad unit currently owns the show slot, and when it took it (monotonic ms).
 *
 * The release path is gated on [adUnitId], so only the unit that armed the latch
 * can disarm it. An armed latch that receives no terminal callback expires after
 * the timeout instead of holding the slot forever.
 */
data class ShowLatch(
    /** The ad unit that armed the latch, or null while idle. */
    val adUnitId: String?,
    /** Monotonic ms at arming; meaningless while idle. */
    val sinceMs: Long,
) {
    /** True while the latch is armed. */
    fun isShowing(): Boolean = adUnitId != null

    /**
     * Pure: the latch as it reads at [nowMs]. An armed latch held for at least
     * [timeoutMs] reads idle. A future-dated latch (clock skewed backwards) is
     * treated as expired rather than wedging the slot.
     */
    fun resolved(nowMs: Long, timeoutMs: Long = DEFAULT_TIMEOUT_MS): ShowLatch =
        if (hasExpired(nowMs, timeoutMs)) IDLE else this

    /** Elapsed milliseconds since arming, measured on the same monotonic clock. */
    fun elapsedMs(nowMs: Long): Long = nowMs - sinceMs

    /**
     * True when an armed latch has outlived [timeoutMs].
     * A backwards-skewed clock also counts as expired so the slot cannot wedge.
     */
    fun hasExpired(nowMs: Long, timeoutMs: Long = DEFAULT_TIMEOUT_MS): Boolean {
        // An idle latch never expires, so the placeholder sinceMs of IDLE is never read.
        if (!isShowing()) return false
        val elapsed = elapsedMs(nowMs)
        // Example with a 180000 ms timeout and arming at 1000: the latch reads armed until 181000.
        // If now is 500, elapsed is -500 and the latch counts as expired.
        return elapsed >= timeoutMs || elapsed < 0L
    }

    /**
     * Pure: the latch after [adUnitId] releases it. Only the owning unit can
     * disarm, so a stray release from a different unit cannot free the slot early;
     * an idle latch reads [IDLE] and a foreign latch is returned unchanged.
     */
    fun releasedBy(adUnitId: String): ShowLatch =
        if (this.adUnitId == null || this.adUnitId == adUnitId) IDLE else this

    /**
     * DEFAULT_TIMEOUT_MS is 180 * 1000L = 180000. The Long literal keeps the product in Long.
     */
    companion object {
        /** Default show-slot timeout in seconds. */
        const val DEFAULT_TIMEOUT_SECONDS = 180
        /** [DEFAULT_TIMEOUT_SECONDS] in milliseconds. */
        const val DEFAULT_TIMEOUT_MS = DEFAULT_TIMEOUT_SECONDS * 1000L

        /** The idle latch — no unit owns the slot. */
        val IDLE = ShowLatch(adUnitId = null, sinceMs = 0L)

        /** Pure: the latch a just-armed [adUnitId] holds at monotonic [atMs]. */
        fun showing(adUnitId: String, atMs: Long): ShowLatch =
            ShowLatch(adUnitId = adUnitId, sinceMs = atMs)
    }
}
