package adsmanager.core.telemetry

/**
 * Names of the metrics the SDK sends to the collector.
 */
object AdsTelemetryMetrics {
    /** Count of SDK errors, tagged with the error code. */
    const val ERROR: String = "ads_sdk_error"

    /** One sampled error with its message and stack. */
    const val ERROR_DETAIL: String = "ads_sdk_error_detail"
}
