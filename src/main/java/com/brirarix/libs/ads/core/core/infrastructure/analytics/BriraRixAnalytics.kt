/*
 * Forwards ad-library analytics to an AnalyticsManager for one Activity, opening its session when
 * the object is built and closing it on activity stop.
 */
package com.brirarix.libs.ads.core.core.infrastructure.analytics

import android.app.Activity

import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.lifecycle.LifecycleListener
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.analytics.AnalyticsManager

class BriraRixAnalytics(
    private val activity: Activity,
    private val smAnalytics: AnalyticsManager) : Analytics, LifecycleListener {

    private var log = Logger(this, LoggingPackage.ANALYTICS)

    /**
     * Runs once per instance, so a new session starts only when a new object is constructed.
     */
    init {
        smAnalytics.startSession(activity)
    }

    override fun onActivityStop() {
        smAnalytics.endSession(activity)
    }

    override fun sendEvent(eventName: String, eventParams: Map<String, Any>) {
        log.info(eventName, eventParams)
        // Each value is stored as its toString form, so 3 becomes "3"; keys carry over unchanged.
        val m = HashMap<String, String>()
        for ((key, value) in eventParams) {
            m[key] = value.toString()
        }
        smAnalytics.sendEvent(eventName, m)
    }
}
