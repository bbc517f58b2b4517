package adsmanager.core.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits out the backoff delay, then re-enters [WildFullScreenAdCacheController.startFanOutCache]
 * when the controller is still running and the scope is still active.
 */
internal suspend fun CoroutineScope.retryCache(
    controller: WildFullScreenAdCacheController,
    immediate: Boolean,
) {
    if (controller.isStopped.get()) return

    // Capping the exponent at 30 keeps the shift inside Long. Example: base 500 ms and retry 3
    // give 4,000 ms, then capped by maxDelayMs.
    val boundedRetry = minOf(controller.retryCount, 30)
    val delayMs = if (immediate) controller.shortDelayMs else {
        val exponentialDelay = controller.baseDelayMs * (1L shl boundedRetry)
        minOf(exponentialDelay, controller.maxDelayMs)
    }
    controller.lastRetryDelayMs = delayMs

    delay(delayMs)

    // Re-checked because the controller can stop during the delay.
    if (controller.isStopped.get()) return
    if (isActive) {
        // The count grows only when a retry actually runs.
        controller.retryCount += 1
        controller.startFanOutCache()
    }
}
