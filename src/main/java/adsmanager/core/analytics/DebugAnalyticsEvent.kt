package adsmanager.core.analytics

import java.util.Date

data class DebugAnalyticsEvent(
    val timestamp: Date,
    val eventName: String,
    val parameters: Map<String, Any>,
    // Taken from the "cacheAttemptId" parameter, or from "attemptId" when that is missing
    val cacheAttemptId: String?,
) {
    /**
     * Stamps the current time; a non-String value under either key counts as missing, so
     * cacheAttemptId may be null.
     */
    constructor(eventName: String, parameters: Map<String, Any>) : this(
        timestamp = Date(),
        eventName = eventName,
        parameters = parameters,
        // Prefer cacheAttemptId; fall back to attemptId
        cacheAttemptId = parameters["cacheAttemptId"] as? String
            ?: parameters["attemptId"] as? String
    )
}
