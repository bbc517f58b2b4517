/*
 * Holds the shared key strings used in the parameter maps built by the analytics logger and by the
 * cache and display event classes.
 */
package com.eldatec.libs.ads.core.domain

object AnalyticsEventsParams {

    //DEFAULT
    const val sdkVersion = "sdkVersion"
    const val endpoint = "endpoint"
    const val error = "error"
    const val adType = "type"
    const val isFallbackDisplay = "isFallbackDisplay"
    const val provider = "provider"
    /**
     * Some Kotlin names differ from the keys sent: placementId goes out as provider_placement_id,
     * location as placement, and adType as type.
     */
    const val placementId = "provider_placement_id"
    const val location = "placement"
    const val waterfallPosition = "waterfallPosition"
    const val waterfallSize = "waterfallSize"
    const val trackingId = "trackingId"
    const val opportunityId = "opportunityId"
    const val crosspromoFallbackEnabled = "crosspromoFallbackEnabled"

    //DISPLAY FAIL
    const val reason = "reason"

    //CACHING
    const val duration = "duration"
    const val cacheId = "cacheId"
}
