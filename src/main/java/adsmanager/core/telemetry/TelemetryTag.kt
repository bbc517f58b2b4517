/*
 * Pairs a tag key with its value, serialized under short JSON names.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TelemetryTag(
    @SerialName("k") val key: String,
    @SerialName("v") val value: String,
)
