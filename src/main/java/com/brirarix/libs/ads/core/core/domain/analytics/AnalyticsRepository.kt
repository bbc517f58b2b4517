/*
 * Holds the analytics sinks. analytics() returns a copy, so iterating it is unaffected by later
 * add calls; with no sinks added, events reach nothing.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

import com.brirarix.libs.ads.core.core.domain.Analytics

class AnalyticsRepository(initialAnalytics: List<Analytics> = listOf()) {
    private val _analytics: MutableList<Analytics> = initialAnalytics.toMutableList()

    fun analytics() = _analytics.toList()

    fun add(analytics: Analytics) {
        _analytics.add(analytics)
    }
}
