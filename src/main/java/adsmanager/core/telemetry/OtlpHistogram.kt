/*
 * A serializable list of histogram data points; aggregationTemporality defaults to 1 unless given.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

@Serializable
public data class OtlpHistogram(
    val dataPoints: List<OtlpHistogramDataPoint>,
    val aggregationTemporality: Int = 1,
)
