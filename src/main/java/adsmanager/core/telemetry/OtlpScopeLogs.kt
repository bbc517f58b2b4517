package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

// ── OTLP Logs export wire models ─────────────────────────────────────────────

@Serializable
data class OtlpScopeLogs(val logRecords: List<OtlpLogRecord>)
