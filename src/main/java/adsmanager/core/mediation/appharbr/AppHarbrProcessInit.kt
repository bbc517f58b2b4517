package adsmanager.core.mediation.appharbr

import adsmanager.core.internal.Clock

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the AppHarbr initialization at most once per process and shares its outcome with every
 * caller.
 */
internal class AppHarbrProcessInit {
    private val started = AtomicBoolean(false)
    private val outcome = CompletableDeferred<Outcome>()

    /**
     * Invokes [initialize] on the first call only, completing the outcome with the result and the
     * measured duration; every call returns the same deferred outcome.
     */
    fun start(
        clock: Clock,
        initialize: ((AppHarbrInitResult) -> Unit) -> Unit,
    ): Deferred<Outcome> {
        // Only the first caller on any thread runs initialize. Later and concurrent callers get
        // the same deferred, which may still be pending.
        if (started.compareAndSet(false, true)) {
            val start = clock.nowMs()
            // The duration spans from before initialize to the callback: started at 1000 and
            // called back at 1350 gives 350. A second callback does not change the outcome, since
            // complete only takes the first value.
            initialize { result -> outcome.complete(Outcome(result, durationMs = clock.nowMs() - start)) }
        }
        return outcome
    }

    /** The settled init attempt: the [result] and the measured [durationMs]. */
    internal data class Outcome(
        val result: AppHarbrInitResult,
        val durationMs: Long,
    )

    internal companion object {
        /**
         * The process-wide instance.
         */
        @Volatile
        var shared: AppHarbrProcessInit = AppHarbrProcessInit()
            /** Replaceable within the module so tests can isolate process-global init state. */
            internal set
    }
}
