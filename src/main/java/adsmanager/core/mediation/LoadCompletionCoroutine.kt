/*
 * Runs one load for the ad unit and records its outcome. Under the mutex it moves the loader to
 * READY, IDLE or a scheduled retry, then reports completion outside the lock.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger
import kotlinx.coroutines.sync.withLock

internal suspend fun AdUnitLoader.loadCompletionCoroutine(
    trigger: LoadTrigger,
    seq: Int,
    delayMs: Long,
    phasedMode: Boolean,
): Unit {
    val result = runLoad(
        trigger,
        seq,
        retryCount,
        floorRetryCount,
        delayMs,
        phasedMode,
    )
    // A failed load keeps its error code, and a successful one clears it to null.
    lastErrorCode = if (result.hasFailure) result.errorCode else null
    lastLoadFailed = result.hasFailure

    mutex.withLock {
        if (!result.hasFailure) {
            state = AdUnitLoadState.READY
            floorRetryCount = 0
            chainStartedAtMs = null
            emit("ready")
        } else {
            // Every failure adds to retryCount. floorRetryCount grows only when the result does
            // not preserve the bid floor, and it resets to zero on success.
            retryCount += 1
            if (!result.preserveBidFloor) {
                floorRetryCount += 1
            }

            if (callbacks.isControllerStopped()) {
                state = AdUnitLoadState.IDLE
                emit("idle", "failed error=${result.errorCode ?: "-"}")
            } else {
                scheduleRetryLocked(result.isConnectionError)
            }
        }

        // The creative-block flag is cleared on every completion. The backoff follows only a
        // successful load that finished while the flag was set.
        val blocked = creativeBlockReloadPending
        creativeBlockReloadPending = false
        if (blocked && !result.hasFailure) {
            backOffAfterCreativeBlockLocked()
        }
    }

    callbacks.onUnitLoadCompleted(this@loadCompletionCoroutine, !result.hasFailure)
}
