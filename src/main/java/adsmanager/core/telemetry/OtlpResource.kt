/*
 * Serializable attribute list, shared by the log and metric resource wrappers.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

@Serializable
data class OtlpResource(val attributes: List<OtlpAttribute>)
