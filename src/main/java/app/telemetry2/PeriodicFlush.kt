/*
 * Until the scope is cancelled, waits the configured flush interval, then flushes inside z0_2.b
 * and persists whenever the flush returns false.
 */
package app.telemetry2

import Sc.z0_2
import adsmanager.core.telemetry.OtlpAdsTelemetry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.periodicFlush(telemetry: OtlpAdsTelemetry) {
    // Cancellation also interrupts delay, so the loop ends promptly.
    while (isActive) {
        delay(telemetry.config.flushIntervalMs)
        withContext(z0_2.b) {
            if (!telemetry.flush()) {
                telemetry.persist()
            }
        }
    }
}
