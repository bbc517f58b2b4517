/*
 * Marks domain events that AnalyticsLogger turns into analytics payloads through toAnalytics.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

import com.brirarix.libs.ads.core.core.domain.events.DomainEvent

interface Trackeable : DomainEvent {
    fun toAnalytics(): AnalyticsEvent
}
