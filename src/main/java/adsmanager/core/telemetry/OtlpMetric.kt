package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ──────────────────────────────────────────────────────────
// OTLP proto-JSON Data Models
// ──────────────────────────────────────────────────────────

@Serializable
data class OtlpMetric(
    @SerialName("name") val name: String,
    @SerialName("unit") val unit: String? = null,
    @SerialName("sum") val sum: OtlpSum? = null,
    @SerialName("histogram") val histogram: OtlpHistogram? = null
)
