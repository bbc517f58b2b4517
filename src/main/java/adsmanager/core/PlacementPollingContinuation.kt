/*
 * Polls the placement every 250 ms until it is ready, timeoutMs elapses or initBlocked is set,
 * then runs onComplete.
 */
package adsmanager.core

import adsmanager.core.api.AdType

suspend fun placementPollingContinuation(
    timeoutMs: Long,
    manager: WildlifeAdsManager,
    target: String,
    adType: AdType,
    cancelledLog: () -> Unit,
    onComplete: () -> Unit,
) {
    var waited = 0L
    try {
        while (waited < timeoutMs && !manager.initBlocked) {
            if (manager.isPlacementReady(target, adType)) {
                break
            }
            // The last wait is capped, so timeoutMs 600 waits 250, 250, then 100.
            val step = 250L.coerceAtMost(timeoutMs - waited)
            kotlinx.coroutines.delay(step)
            waited += step
        }
    } catch (cancelled: kotlinx.coroutines.CancellationException) {
        // On cancellation, logs, rethrows and skips onComplete.
        cancelledLog()
        throw cancelled
    }
    onComplete()
}
