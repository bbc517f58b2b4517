package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

// ── OTLP Metrics export wire models ──────────────────────────────────────────

@Serializable
data class OtlpScopeMetrics(val metrics: List<OtlpMetric>)
