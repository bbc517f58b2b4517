/*
 * Models an export attempt as one of three outcomes: delivered, rejected carrying a status code,
 * or retryable.
 */
package adsmanager.core.telemetry

/** Result of one telemetry export attempt. */
sealed class TelemetryExportResult {
    object Delivered : TelemetryExportResult()
    data class Rejected(val status: Int) : TelemetryExportResult() {
        override fun toString(): String = "Rejected(status=$status)"
    }
    object Retryable : TelemetryExportResult()
}
