/*
 * Holds the parameter key strings that AnalyticsLogger and trackable events put into analytics
 * payload maps.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

object AnalyticsEventsParams {
    /**
     * The string value, not the constant name, is the key each sink receives, and several differ
     * from their names: location is sent as placement, adType as type, placementId as
     * provider_placement_id and isFallbackEnabled as crosspromoFallbackEnabled.
     */
    const val country = "country"
    const val connectionType = "connection_type"
    const val userType = "userType"
    const val adsConfigSource = "adsConfigSource"
    const val adType = "type"
    const val idForVendor = "id_for_vendor"
    const val adsTimestamp = "adsTimestamp"
    const val adsEnabled = "adsEnabled"
    const val sdkVersion = "sdkVersion"

    // Cache routine
    const val cacheRoutineResult = "cacheRoutineResult"
    const val cachedProviders = "cachedProviders"

    // Event specific
    const val provider = "provider"
    const val trackingId = "trackingId"
    const val location = "placement"
    const val endpoint = "endpoint"
    const val cacheId = "cacheId"
    const val duration = "duration"
    const val error = "error"
    const val reason = "reason"
    const val opportunityId = "opportunityId"
    const val waterfallPosition = "waterfallPosition"
    const val providerType = "providerType"
    const val isRTB = "isRTB"
    const val waterfallSize = "waterfallSize"
    const val configuredTimeout = "configuredTimeout"
    const val placementId = "provider_placement_id"
    const val lastVisitedPositionInWaterfall = "lastVisitedPositionInWaterfall"
    const val mergePosition = "mergePosition"
    const val isFallbackEnabled = "crosspromoFallbackEnabled"
    const val isFallbackDisplay = "isFallbackDisplay"
    /**
     * AnalyticsLogger copies an event's value for this key into both isCrosspromoWaterfall and
     * isFallbackDisplay in the base parameters.
     */
    const val isFallbackWaterfall = "isCrosspromoWaterfall"
}
