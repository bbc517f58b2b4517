/*
 * Serializable OTLP sum payload carrying number data points for metric export.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

/**
 * Defaults describe a monotonic sum unless callers override them.
 */
@Serializable
data class OtlpSum(
    val dataPoints: List<OtlpNumberDataPoint>,
    val aggregationTemporality: Int = 1,   // 1 = DELTA
    val isMonotonic: Boolean = true,
)
