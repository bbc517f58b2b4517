/*
 * Pairs one resource with its scope-level log groups for kotlinx serialization.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

@Serializable
data class OtlpResourceLogs(val resource: OtlpResource, val scopeLogs: List<OtlpScopeLogs>)
