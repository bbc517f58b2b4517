/*
 * Describes one ad opportunity that went unserved and converts it two ways: into a
 * missedOpportunity analytics event with a payload built from its fields, and into a viewFail
 * notification carrying the ad type, tag and optional native view. Both conversions read only
 * immutable constructor values, so they can run in any order or repeatedly.
 */
package com.brirarix.libs.ads.core.domain.events

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.analytics.AnalyticsEvent
import com.brirarix.libs.ads.core.domain.analytics.EventType
import com.brirarix.libs.ads.core.domain.analytics.Trackeable
import com.brirarix.libs.ads.core.domain.configuration.Segment
import com.brirarix.libs.ads.core.domain.waterfalls.CachedProvider
import com.brirarix.libs.ads.core.domain.waterfalls.toTrackingValue

internal data class MissedOpportunityEvent(
    val adType: AdType,
    val opportunityId: String,
    val trackingId: String?,
    val tag: String,
    val waterfallSize: Int,
    val lastVisitedPositionInWaterfall: Int,
    val cacheId: String,
    val cachedProviders: List<CachedProvider>,
    val auctionRoutineId: String?,
    val segment: Segment,
    val adView: NativeAdView?,
) : Trackeable, Notificable {

    override fun toAnalytics(): AnalyticsEvent {
        // Map values are typed Any, not Any?, so a null trackingId is sent as an empty string; tag
        // goes under placement, and isCrosspromoWaterfall comes from WaterfallType.primary rather
        // than any field.
        val payload = mutableMapOf<String, Any>(
            "type" to adType.toString(),
            "opportunityId" to opportunityId,
            "trackingId" to (trackingId ?: ""),
            "placement" to tag,
            "waterfallSize" to waterfallSize,
            "lastVisitedPositionInWaterfall" to lastVisitedPositionInWaterfall,
            "cacheId" to cacheId,
            "isCrosspromoWaterfall" to WaterfallType.primary.toTrackingValue(),
            "cachedProviders" to cachedProviders.toTrackingValue(),
            "segment_id" to segment.id,
            "segment_tags" to segment.tagAsJson,
        )

        // When auctionRoutineId is null the key is left out of the payload instead of being sent
        // empty.
        auctionRoutineId?.let {
            payload["auctionRoutineId"] = it
        }

        return AnalyticsEvent(EventType.missedOpportunity, payload)
    }

    override fun toNotificationEvent(): NotificationEvent = NotificationEvent(
        NotificationEventType.viewFail,
        NotificationEventParams(
            adType = adType,
            tag = tag,
            adView = adView,
        )
    )
}
