package adsmanager.core.telemetry

/**
 * Sends OTLP/JSON payloads to a collector.
 */
interface TelemetryTransport {

    fun postLogs(collectorUrl: String, json: String): TelemetryExportResult

    fun postMetrics(collectorUrl: String, json: String): TelemetryExportResult
}
