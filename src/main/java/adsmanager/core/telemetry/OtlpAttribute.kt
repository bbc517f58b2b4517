/*
 * A serializable key/value pair whose value is an OtlpAnyValue wrapper.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

@Serializable
public data class OtlpAttribute(val key: String, val value: OtlpAnyValue)
