/*
 * Logs one named analytics event with no parameters through the wrapper's session when run.
 */
package com.eldatec.libs.jni

class AnalyticsRunnable(private val analyticsWrapper: AnalyticsManagerWrapper, private val eventName: String, private val operation: Int) :
    Runnable {
    override fun run() {
        // Only operation 0 calls logEvent; any other value, such as 1 or -1, goes to logEventOnce.
        when (operation) {
            0 -> {
                analyticsWrapper.analyticsSession.logEvent(eventName, emptyMap())
            }

            else -> {
                analyticsWrapper.analyticsSession.logEventOnce(eventName, emptyMap())
            }
        }
    }
}
