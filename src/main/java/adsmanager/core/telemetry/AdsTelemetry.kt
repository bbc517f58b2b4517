package adsmanager.core.telemetry

/**
 * Counts SDK events and reports SDK errors to the telemetry collector.
 */
interface AdsTelemetry {

    fun countEvent(eventName: String, params: Map<String, String>)

    fun reportError(code: TelemetryErrorCode, message: String, throwable: Throwable? = null)
}
