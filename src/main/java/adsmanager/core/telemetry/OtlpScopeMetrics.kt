package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

// ── OTLP Metrics export wire models ──────────────────────────────────────────

@Serializable
internal data class OtlpScopeMetrics(val metrics: List<OtlpMetric>)
