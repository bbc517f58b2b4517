/*
 * Pairs an event type with the key-value parameters sent alongside it.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

data class AnalyticsEvent(
    val type: EventType,
    val params: Map<String, Any>
)
