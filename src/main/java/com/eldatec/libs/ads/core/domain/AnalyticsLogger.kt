/*
 * Turns ad lifecycle moments (cache routine start and finish, view and missed opportunities,
 * display failures) into named analytics events whose maps use AnalyticsEventsParams keys. The
 * map-building methods pass through sendEvent, which writes a debug line before forwarding to the
 * injected Analytics. The two logEvent overloads forward prebuilt DisplayAdEvent or CacheAdEvent
 * objects straight to Analytics without that debug line.
 */
package com.eldatec.libs.ads.core.domain

import com.eldatec.libs.ads.core.infrastructure.log.AdsLog
import com.eldatec.libs.ads.core.utils.StringUtils

class AnalyticsLogger(private val analytics: Analytics) {

    /**
     * The debug line is written before delivery, so it still appears if analytics.sendEvent
     * throws.
     */
    private fun sendEvent(eventName: String, eventParams: Map<String, Any>) {
        AdsLog.d(
            "AdsAnalytics",
            "\nEvent Name: $eventName \nparams: ${StringUtils.print(eventParams)}"
        )
        analytics.sendEvent(eventName, eventParams)
    }

    fun logCacheRoutineStart(adType: AdType, isFallback: Boolean) {
        sendEvent(
            "ads:cache-routine-start", mapOf(
                AnalyticsEventsParams.adType to adType.toString(),
                AnalyticsEventsParams.isFallbackDisplay to isFallback
            )
        )
    }

    /**
     * A null cacheId is sent as an empty string, because the map only holds non-null Any values.
     */
    fun logCacheRoutineFinish(adType: AdType, isFallback: Boolean, cacheId: String? = null) {
        sendEvent(
            "ads:cache-routine-finish", mapOf(
                AnalyticsEventsParams.adType to adType.toString(),
                AnalyticsEventsParams.isFallbackDisplay to isFallback,
                AnalyticsEventsParams.cacheId to (cacheId ?: "")
            )
        )
    }

    fun logViewOpportunity(adType: AdType, location: String, opportunityId: String) {
        sendEvent(
            "ads:view-opportunity", mapOf(
                AnalyticsEventsParams.adType to adType.toString(),
                AnalyticsEventsParams.opportunityId to opportunityId,
                AnalyticsEventsParams.location to location
            )
        )
    }

    /**
     * fallbackEnabled defaults to false, so callers that omit it still send
     * crosspromoFallbackEnabled, as false, rather than dropping the key.
     */
    fun logMissedOpportunity(
        adType: AdType,
        location: String,
        opportunityId: String,
        fallbackEnabled: Boolean = false
    ) {
        sendEvent(
            "ads:missed-opportunity", mapOf(
                AnalyticsEventsParams.adType to adType.toString(),
                AnalyticsEventsParams.opportunityId to opportunityId,
                AnalyticsEventsParams.location to location,
                AnalyticsEventsParams.crosspromoFallbackEnabled to fallbackEnabled,
            )
        )
    }

    fun logDisplayFail(
        adType: AdType, location: String, opportunityId: String,
        reason: String, fallbackEnabled: Boolean = false
    ) {
        sendEvent(
            "ads:display-failed", mapOf(
                AnalyticsEventsParams.adType to adType.toString(),
                AnalyticsEventsParams.opportunityId to opportunityId,
                AnalyticsEventsParams.location to location,
                AnalyticsEventsParams.reason to reason,
                AnalyticsEventsParams.crosspromoFallbackEnabled to fallbackEnabled,
            )
        )
    }

    /**
     * The event's name and params go out unchanged, including any viewDuration added through
     * addViewDuration.
     */
    fun logEvent(displayAdEvent: DisplayAdEvent) {
        analytics.sendEvent(displayAdEvent.name, displayAdEvent.params)
    }

    /**
     * Cache events pass through the same way and may carry requestDuration from
     * addRequestDuration.
     */
    fun logEvent(cacheAdEvent: CacheAdEvent) {
        analytics.sendEvent(cacheAdEvent.name, cacheAdEvent.params)
    }
}
