/*
 * Records one cache attempt by a waterfall entry and turns it into an analytics event, adding each
 * optional field to the parameter map only when it carries a value.
 */
package com.brirarix.libs.ads.core.domain.events

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.analytics.AnalyticsEvent
import com.brirarix.libs.ads.core.domain.analytics.Trackeable
import com.brirarix.libs.ads.core.domain.configuration.Segment

data class WaterfallEntryCacheEvent(val type: WaterfallEntryCacheEventType,
                                    val cacheId: String,
                                    val adType: AdType,
                                    val trackingId: String?,
                                    val provider: String,
                                    val placementId: String,
                                    val waterfallPosition: Int,
                                    val waterfallSize: Int,
                                    val providerType: ProviderType,
                                    val duration: Long,
                                    val configuredTimeout: Int,
                                    val error: String? = null,
                                    val auctionRoutineId: String? = null,
                                    val segment: Segment,
                                    val adsCached: Int?) : Trackeable {

    /**
     * Builds the parameter map from the fields that are always present, then adds the optional
     * ones, so absent values leave out their keys instead of sending nulls.
     */
    override fun toAnalytics(): AnalyticsEvent {
        val params = mutableMapOf(
                "cacheId" to cacheId,
                "type" to adType.toString(),
                "isCrosspromoWaterfall" to WaterfallType.primary.toTrackingValue(),
                "trackingId" to (trackingId ?: ""),
                "provider" to provider,
                "provider_placement_id" to placementId,
                "waterfallPosition" to waterfallPosition,
                "waterfallSize" to waterfallSize,
                "isRTB" to providerType.toTrackingValue(),
                "segment_id" to segment.id,
                "segment_tags" to segment.getTagAsJson()
        )
        // A timeout of zero or less is left out. For example, 0 adds no configuredTimeout key,
        // while 3000 adds 3000.
        if (configuredTimeout > 0) {
            params["configuredTimeout"] = configuredTimeout
        }
        if (error != null) {
            params["error"] = error!!
        }
        params["duration"] = duration
        if (auctionRoutineId != null) {
            params["auctionRoutineId"] = auctionRoutineId!!
        }
        if (adsCached != null) {
            // The value is stored under the key adsToCache, not adsCached.
            params["adsToCache"] = adsCached!!
        }

        // The event name comes from the cache event type, and the params become its payload.
        return AnalyticsEvent(type.toTrackingEventType(), params)
    }

}
