/*
 * Waits out a retry delay, then moves the loader from RETRY_WAIT to IDLE and asks for the retry if
 * the controller is still running.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

private suspend fun AdUnitLoader.retryDueCoroutine(delayMs: Long, trigger: LoadTrigger): Unit {
    delay(delayMs)

    val shouldNotify = mutex.withLock {
        if (state == AdUnitLoadState.RETRY_WAIT) {
            state = AdUnitLoadState.IDLE
            !callbacks.isControllerStopped()
        } else {
            false
        }
    }
    // The callback runs after the lock is released, since kotlinx Mutex is not reentrant.
    if (shouldNotify) {
        callbacks.onRetryDue(this@retryDueCoroutine, trigger)
    }
}
