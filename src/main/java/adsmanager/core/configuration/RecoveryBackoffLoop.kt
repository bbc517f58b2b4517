package adsmanager.core.configuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Recovery backoff loop: while the controller is degraded and fetching has not stopped, waits and
 * then attempts a recovery, doubling the wait each time up to five minutes.
 */
internal suspend fun CoroutineScope.RecoveryBackoffLoop(controller: AdsConfigController) {
    var nextIntervalMs = 30_000L
    while (controller.isDegraded() && !controller.fetchingStopped) {
        delay(nextIntervalMs)
        // Checked again after sleeping, since recovery or a stop may have happened meanwhile.
        if (!controller.isDegraded() || controller.fetchingStopped) return
        controller.maybeRecover()
        // Waits run 30s, 60s, 120s, 240s, then stay at 300s.
        nextIntervalMs = (nextIntervalMs * 2).coerceAtMost(300_000L)
    }
}
