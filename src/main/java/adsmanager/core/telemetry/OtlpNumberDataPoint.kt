/*
 * Serializable OTLP number data point carrying attributes, start and sample timestamps, and an
 * integer value.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Timestamps and asInt are strings because proto3 JSON writes 64-bit integers as decimal strings.
 */
@Serializable
data class OtlpNumberDataPoint(
    @SerialName("attributes") val attributes: List<OtlpAttribute>,
    @SerialName("startTimeUnixNano") val startTimeUnixNano: String,
    @SerialName("timeUnixNano") val timeUnixNano: String,
    @SerialName("asInt") val asInt: String
)
