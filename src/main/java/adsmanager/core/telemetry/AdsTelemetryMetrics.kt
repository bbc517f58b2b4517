package adsmanager.core.telemetry

/**
 * Names of the metrics the SDK sends to the collector.
 */
object AdsTelemetryMetrics {
    /** Count of SDK errors, tagged with the error code. */
    const val ERROR: String = "wildlife.ads.sdk.error"

    /** One sampled error with its message and stack. */
    const val ERROR_DETAIL: String = "wildlife.ads.sdk.error.detail"
}
