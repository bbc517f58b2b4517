/*
 * Represents one cache-phase analytics event as a name plus a read-only parameter map. The
 * companion factory fills the standard parameters from a waterfall entry and its waterfall.
 * addRequestDuration returns an extended copy and leaves the original unchanged.
 * AnalyticsLogger.logEvent sends the result.
 */
package com.eldatec.libs.ads.core.domain

import com.eldatec.libs.ads.core.infrastructure.providers.ProvidersData

data class CacheAdEvent(val name: String, val params: Map<String, Any>) {

    /**
     * Copies params into a mutable map before adding requestDuration. Calling this again on the
     * result replaces the earlier value under that key.
     */
    fun addRequestDuration(duration: Long): CacheAdEvent {
        val newParams = params.toMutableMap().apply {
            put("requestDuration", duration)
        }
        return CacheAdEvent(name, newParams)
    }

    companion object {
        fun withNameAndDefaultParams(
            eventName: String,
            waterfallDefinition: WaterfallDefinition,
            waterfall: Waterfall,
            cacheId: String,
        ): CacheAdEvent {
            return CacheAdEvent(eventName, buildDefaultParams(waterfallDefinition, waterfall, cacheId))
        }

        private fun buildDefaultParams(
            waterfallDefinition: WaterfallDefinition,
            waterfall: Waterfall,
            cacheId: String,
        ): Map<String, Any> {
            // Cache events carry no location or opportunityId. crosspromoFallbackEnabled is always
            // false here, whatever the waterfall's isFallback value.
            return mapOf(
                AnalyticsEventsParams.adType to waterfallDefinition.adType.toString(),
                AnalyticsEventsParams.isFallbackDisplay to waterfall.isFallback,
                AnalyticsEventsParams.provider to ProvidersData.toProviderAnalyticsId(waterfallDefinition.providerId),
                AnalyticsEventsParams.placementId to waterfallDefinition.placementId,
                AnalyticsEventsParams.waterfallPosition to waterfall.indexOf(waterfallDefinition),
                AnalyticsEventsParams.waterfallSize to waterfall.size,
                AnalyticsEventsParams.cacheId to cacheId,
                AnalyticsEventsParams.crosspromoFallbackEnabled to false,
            )
        }
    }
}
