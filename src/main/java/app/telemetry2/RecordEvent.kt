/*
 * Increments the event's metric series and, for non-init events, schedules a debounced flush.
 */
package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry
import adsmanager.core.telemetry.TelemetryEvent
import adsmanager.core.telemetry.TelemetrySeriesKey

internal suspend fun recordEvent(
    t: OtlpAdsTelemetry,
    event: TelemetryEvent,
    dims: ArrayList<Pair<String, String>>,
    cpmCents: Long?,
) {
    t.increment(TelemetrySeriesKey(event.metric, dims))
    // cpmCents is recorded only when it and the duration metric are both non-null.
    if (cpmCents != null && event.durationMetric != null) {
        t.record(TelemetrySeriesKey(event.durationMetric, dims), cpmCents)
    }
    // Init events skip debounced flush scheduling.
    if (!event.isInitEvent) t.scheduleDebouncedFlush()
}
