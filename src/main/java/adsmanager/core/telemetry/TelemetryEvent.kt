package adsmanager.core.telemetry

import adsmanager.core.api.AdNetwork

/**
 * The fixed set of analytics events (names start `ads:`) that map to telemetry series, with the params they are
 * tagged by, their fixed tags and their optional duration metric.
 */
internal enum class TelemetryEvent(
    val analyticsEventName: String,
    val metric: String,
    val tagParams: List<String>,
    val fixedTags: List<TelemetryTag> = emptyList(),
    val durationParam: String? = null,
    val durationMetric: String? = null,
) {
    /**
     * This shares its metric with BANNER_VIEW_ATTEMPT, so banner attempts are counted in the same
     * series.
     */
    VIEW_ATTEMPT(
        analyticsEventName = "ads:view-attempt",
        metric = "wildlife.ads.sdk.view_attempt",
        tagParams = listOf("placement_ad_type"),
    ),
    // A banner opportunity; the ad type is a fixed `placement_ad_type=banner` tag rather than read from the event's params.
    BANNER_VIEW_ATTEMPT(
        analyticsEventName = "ads:banner-view-opportunity-start",
        metric = "wildlife.ads.sdk.view_attempt",
        tagParams = emptyList(),
        fixedTags = listOf(TelemetryTag("placement_ad_type", "banner")),
    ),
    VIEW_START(
        analyticsEventName = "ads:view-start",
        metric = "wildlife.ads.sdk.view_start",
        tagParams = listOf("placement_ad_type", "type", "provider"),
    ),
    /**
     * The fixed `failure_reason=none` gives success the same tag key as INIT_FAIL under the shared
     * metric, so both fall in one series family.
     */
    INIT_SUCCESS(
        analyticsEventName = "ads:initialization-success",
        metric = "wildlife.ads.sdk.init",
        tagParams = listOf("config_source"),
        fixedTags = listOf(TelemetryTag("failure_reason", "none")),
        durationParam = "initialization_duration",
        durationMetric = "wildlife.ads.sdk.init.duration_ms",
    ),
    INIT_FAIL(
        analyticsEventName = "ads:initialization-fail",
        metric = "wildlife.ads.sdk.init",
        tagParams = listOf("failure_reason", "is_skip"),
        durationParam = "initialization_duration",
        durationMetric = "wildlife.ads.sdk.init.duration_ms",
    );

    /**
     * Success and failure are both init events and both carry the same duration metric.
     */
    val isInitEvent: Boolean get() = this == INIT_SUCCESS || this == INIT_FAIL

    /**
     * Maps a raw analytics (param, value) pair onto a tag, bounding the value by the allowed set of its key.
     */
    fun tagFor(paramKey: String, rawValue: String): TelemetryTag = when (paramKey) {
        "provider" -> TelemetryTag("ad_network", TelemetryTags.value(AdNetwork.fromString(rawValue).rawValue))
        "config_source" -> TelemetryTag("config_source", TelemetryTags.value(rawValue, TelemetryTags.CONFIG_SOURCES))
        "type" -> TelemetryTag("ad_type", TelemetryTags.value(rawValue, TelemetryTags.AD_TYPES))
        "placement_ad_type" -> TelemetryTag("placement_ad_type", TelemetryTags.value(rawValue, TelemetryTags.AD_TYPES))
        "failure_reason" -> TelemetryTag(
            "failure_reason",
            TelemetryTags.value(rawValue, TelemetryTags.INIT_FAILURE_REASONS),
        )
        "is_skip" -> TelemetryTag("is_skip", TelemetryTags.value(rawValue, TelemetryTags.BOOLEANS))
        else -> TelemetryTag(TelemetryTags.value(paramKey), TelemetryTags.value(rawValue))
    }

    companion object {
        /**
         * associateBy keeps the last entry when names repeat, so event names must stay unique.
         */
        private val byName: Map<String, TelemetryEvent> = entries.associateBy { it.analyticsEventName }
        /**
         * This is null for any analytics event that has no telemetry mapping.
         */
        fun forAnalyticsEvent(name: String): TelemetryEvent? = byName[name]
    }
}
