/*
 * Represents one display-phase analytics event as a name and a read-only parameter map. The
 * companion factory builds it from a waterfall entry plus the placement location and opportunity
 * id. addViewDuration returns a new event with viewDuration added rather than altering this one,
 * and AnalyticsLogger.logEvent sends it unchanged.
 */
package com.eldatec.libs.ads.core.domain

import com.eldatec.libs.ads.core.infrastructure.providers.ProvidersData

data class DisplayAdEvent(val name: String, val params: Map<String, Any>) {
    /**
     * The copy keeps the name and all existing params. Calling it twice leaves only the latest
     * duration, because put overwrites the viewDuration key.
     */
    fun addViewDuration(duration: Long): DisplayAdEvent {
        val newParams = params.toMutableMap().apply {
            put("viewDuration", duration)
        }
        return DisplayAdEvent(name, newParams)
    }

    companion object {
        fun withNameAndDefaultParams(
            eventName: String,
            waterfallDefinition: WaterfallDefinition,
            waterfall: Waterfall,
            location: String,
            opportunityId: String,
        ): DisplayAdEvent =
            DisplayAdEvent(eventName, buildDefaultParams(waterfallDefinition, waterfall, location, opportunityId))

        /**
         * Uses the same keys as the cache event except cacheId, which is replaced by location and
         * opportunityId. crosspromoFallbackEnabled is fixed to false.
         */
        private fun buildDefaultParams(
            waterfallDefinition: WaterfallDefinition,
            waterfall: Waterfall,
            location: String,
            opportunityId: String,
        ): Map<String, Any> = mapOf(
            AnalyticsEventsParams.provider to ProvidersData.toProviderAnalyticsId(waterfallDefinition.providerId),
            AnalyticsEventsParams.placementId to waterfallDefinition.placementId,
            AnalyticsEventsParams.adType to waterfallDefinition.adType.toString(),
            AnalyticsEventsParams.location to location,
            AnalyticsEventsParams.isFallbackDisplay to waterfall.isFallback,
            AnalyticsEventsParams.waterfallPosition to waterfall.indexOf(waterfallDefinition),
            AnalyticsEventsParams.waterfallSize to waterfall.size,
            AnalyticsEventsParams.opportunityId to opportunityId,
            AnalyticsEventsParams.crosspromoFallbackEnabled to false,
        )
    }
}
