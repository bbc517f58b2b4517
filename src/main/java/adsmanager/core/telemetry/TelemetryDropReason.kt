package adsmanager.core.telemetry

/** Reasons a telemetry record is dropped. */
internal enum class TelemetryDropReason {
    SERIES_CAP,

    TAG_REJECTED,

    SPOOL_FULL,

    SPOOL_EXPIRED,

    FLUSH_FAILED_PERMANENTLY,
}
