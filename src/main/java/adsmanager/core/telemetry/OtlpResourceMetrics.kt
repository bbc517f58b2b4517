/*
 * Pairs one resource with its scope-level metric groups for kotlinx serialization.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

@Serializable
data class OtlpResourceMetrics(val resource: OtlpResource, val scopeMetrics: List<OtlpScopeMetrics>)
