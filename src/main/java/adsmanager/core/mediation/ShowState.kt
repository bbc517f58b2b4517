package adsmanager.core.mediation

import adsmanager.core.internal.Clock
import adsmanager.core.internal.SystemClock

/**
 * Tracks the in-flight show per ad unit.
 */
internal interface ShowState {

    /**
     * Takes no ad unit id, so it answers for every unit together.
     */
    fun isShowing(): Boolean

    fun take(adUnitId: String)

    fun release(adUnitId: String)

    companion object {
        /**
         * Maps the configured show-timeout [seconds] to a [ShowState] strategy:
         * * `0` -> callback-only ([CallbackShowState]),
         * * a negative value -> [ShowLatchHolder] with its default timeout,
         * * otherwise [ShowLatchHolder] with a `seconds * 1000` ms timeout.
         *
         * [clock] is injectable and defaults to [SystemClock].
         */
        fun forTimeoutSeconds(
            seconds: Int,
            clock: Clock = SystemClock,
        ): ShowState = when {
            seconds == 0 -> CallbackShowState()
            // Negative seconds keep the holder's default timeout; the branch below multiplies by
            // 1000L so large values cannot overflow Int.
            seconds < 0 -> ShowLatchHolder(clock = clock)
            else -> ShowLatchHolder(clock = clock, timeoutMs = seconds * 1000L)
        }
    }
}
