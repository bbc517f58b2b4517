package adsmanager.core.telemetry

import kotlinx.serialization.Serializable

// ── OTLP Logs export wire models ─────────────────────────────────────────────

@Serializable
internal data class OtlpScopeLogs(val logRecords: List<OtlpLogRecord>)
