/*
 * Always persists, then flushes, ignoring the flush result.
 */
package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry

internal suspend fun persistAndFlush(t: OtlpAdsTelemetry) {
    t.persist()
    t.flush()
}
