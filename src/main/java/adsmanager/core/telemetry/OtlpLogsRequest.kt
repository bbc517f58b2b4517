package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

/**
 * Body of an OTLP/JSON `/v1/logs` export.
 */
@Serializable
data class OtlpLogsRequest(val resourceLogs: List<OtlpResourceLogs>)
