/*
 * A serializable attribute value that holds only a string payload.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

@Serializable
public data class OtlpAnyValue(val stringValue: String)
