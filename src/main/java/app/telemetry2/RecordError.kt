/*
 * Counts an error under its code name, optionally records detail, then schedules a debounced
 * flush.
 */
package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode

internal suspend fun recordError(
    t: OtlpAdsTelemetry,
    code: TelemetryErrorCode,
    mapAction: Boolean,
    messageOverride: String?,
    throwable: Throwable?,
) {
    t.increment("wildlife.ads.sdk.error", "error_code", code.name)
    // Detail is recorded only when mapAction is true.
    if (mapAction) t.recordDetail(code, messageOverride, throwable)
    t.scheduleDebouncedFlush()
}
