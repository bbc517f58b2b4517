/*
 * Holds the ads configuration decoded from a JSON payload, with each property bound through its
 * @SerializedName to a snake_case key. Nested JSON objects map onto the ConfigurationResponse* and
 * Configuration* types, and lists and maps keep the JSON structure as received.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, and Gson leaves a key missing from the JSON as null without failing
 * the parse, so readers must null-check each value. Under Gson's default settings, numbers inside
 * experiments arrive as Double because its values are typed Any; for example, 5 becomes 5.0.
 */
data class ConfigurationResponse(
    @SerializedName("ads_enabled") val adsEnabled: Boolean?,
    @SerializedName("ads_disabled_reasons") val adsDisabledReasons: List<String>?,
    @SerializedName("test_mode_status") val testModeStatus: String?,
    @SerializedName("publisher_id") val publisherId: String?,
    @SerializedName("application_id") val applicationId: String?,
    @SerializedName("sdk_provider") val sdkProvider: String?,
    @SerializedName("sdk_version") val sdkVersion: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("media_types") val mediaTypes: ConfigurationResponseMediaTypes?,
    @SerializedName("providers") val providers: List<ConfigurationResponseProviders>?,
    @SerializedName("waterfalls") val waterfalls: ConfigurationResponseWaterfalls?,
    @SerializedName("real_time_bidding") val realTimeBidding: ConfigurationResponseRealTimeBidding?,
    @SerializedName("crosspromo") val crosspromo: ConfigurationResponseCrosspromo?,
    @SerializedName("sdk_logging_configuration") val sdkLogginConfiguration: ConfigurationResponseSdkLogging?,
    @SerializedName("provider_initialization") val providerInitialization: ConfigurationProviderInitialization?,
    @SerializedName("segments") val segments: ConfigurationSegments?,
    @SerializedName("min_time_between_opportunities_in_milliseconds") val minTimeBetweenOpportunitiesInMilliseconds: Long?,
    @SerializedName("experiments") val experiments: Map<String, Any?>?,
    @SerializedName("features") val features: ConfigurationFeatures?,
    @SerializedName("applied_segments") val appliedSegments: List<AppliedSegment>?,
    @SerializedName("allowed_events") val allowedEvents: List<String>?,
    @SerializedName("game_placements") val gamePlacements: Map<String, ConfigurationGamePlacement>?,
    @SerializedName("orientation") val orientation: String?
)
