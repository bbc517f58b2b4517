package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry
import kotlinx.coroutines.delay

/** Waits five seconds, then flushes; persists if the flush did not succeed. */
internal suspend fun delayedFlush(t: OtlpAdsTelemetry) {
    // The wait is fixed and does not use config.flushIntervalMs.
    delay(5_000L)
    if (!t.flush()) t.persist()
}
