package adsmanager.core.configuration

import adsmanager.core.analytics.FirebaseBreadcrumbs
import kotlinx.serialization.Serializable

/**
 * Library-side configuration for ads telemetry.
 */
@Serializable
data class TelemetryConfig(
    val enabled: Boolean = true,
    val collectorUrl: String = "https://opentelemetry-collector.telemetry.example",
    val flushIntervalMs: Long = 60_000L,
    val maxSeriesPerSession: Int = 64,
    val detailEnabled: Boolean = true,
    val detailSamplingRate: Double = 1.0,
    val spoolEnabled: Boolean = false,
    val spoolMaxAgeHours: Int = 72,
    val eventsEnabled: Boolean = true,
    val eventSamplingRate: Double = 0.2,
    val initEventsEnabled: Boolean = true,
    val firebaseBreadcrumbsEnabled: Boolean = true,
    val firebaseBreadcrumbEvents: List<String> = FirebaseBreadcrumbs.DEFAULT_EVENTS,
)
