package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry

/** Persists only when the flush did not succeed. */
internal suspend fun flushThenPersist(t: OtlpAdsTelemetry) {
    // Same check as delayedFlush, without the wait.
    if (!t.flush()) t.persist()
}
