/*
 * Serializable top-level body of an OTLP metrics request, holding a list of resource metric
 * groups.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtlpMetricsRequest(
    @SerialName("resourceMetrics") val resourceMetrics: List<OtlpResourceMetrics>
)
