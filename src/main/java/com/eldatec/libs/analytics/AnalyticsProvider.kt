/*
 * Contract for an analytics backend. AnalyticsManager calls startSession and endSession on each
 * registered provider. The sendEvent overloads add params, dimensions and a numeric value in turn,
 * and identifiers and screens have their own calls.
 */
package com.eldatec.libs.analytics

import android.content.Context

/**
 * An analytics backend that AnalyticsManager opens and closes sessions on.
 */
interface AnalyticsProvider {
    fun startSession(context: Context)

    fun endSession(context: Context)

    fun sendEvent(eventName: String)

    fun sendEvent(eventName: String, params: Map<String, String>)

    fun sendEvent(eventName: String, params: Map<String, String>, dimensions: List<String>)

    fun sendEvent(eventName: String, params: Map<String, String>, dimensions: List<String>, value: Long)

    fun setValueForIdentifier(key: String, value: String)

    fun trackScreen(screenName: String)
}
