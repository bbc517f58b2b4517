package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry

/** Replays the dropped count as a metric, adopts the spooled counts, then starts the timer. */
internal suspend fun adoptDroppedCounts(t: OtlpAdsTelemetry, loadedDropped: Int) {
    // One increment per dropped item; zero or a negative loadedDropped records nothing.
    repeat(loadedDropped) { t.increment("wildlife.ads.sdk.error.dropped", "reason", "TAG_REJECTED") }
    t.adoptSpooledCounts()
    t.startTimer()
}
