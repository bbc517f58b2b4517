/*
 * Serializable metric series key with short field names; of builds one with a single tag.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TelemetrySeriesKey(
    @SerialName("m") val metric: String,
    @SerialName("t") val tags: List<TelemetryTag>,
) {
    companion object {
        fun of(metric: String, key: String, value: String): TelemetrySeriesKey =
            TelemetrySeriesKey(metric, listOf(TelemetryTag(key, value)))
    }
}
