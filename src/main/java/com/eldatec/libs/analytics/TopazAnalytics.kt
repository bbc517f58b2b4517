/*
 * Adapts the static TopazClient API to the AnalyticsProvider interface. startSession is the entry
 * point: the first call initializes the client with the constructor's configuration and installs a
 * header creator, and later calls just reopen a session. endSession closes the session. Event,
 * identifier and screen calls forward directly, so they rely on the client having been initialized
 * first.
 */
package com.eldatec.libs.analytics

import android.content.Context
import com.localytics.android.SupportedPlatforms
import com.localytics.android.TopazClient

class TopazAnalytics(
        private val singleActivity: Boolean,
        internal val platform: SupportedPlatforms,
        private val runningOnDebugMode: Boolean,
        private val topazAppId: String,
        private val topazEventCountThreshold: Int?,
        private val topazUploadInterval: Long?
) : AnalyticsProvider
{
    override fun startSession(context: Context) {
        // On the first call only init runs here, not open.
        if (TopazClient.isInitialized()) {
            TopazClient.open()
        } else {
            TopazClient.init(context, singleActivity, platform, runningOnDebugMode, topazAppId, topazEventCountThreshold, topazUploadInterval)
            // Whenever the client asks for a session header, this lambda defers to the
            // AnalyticsManager singleton at that moment.
            TopazClient.setSessionHeaderCreator { AnalyticsManager.getInstance().createHeader() }
        }
    }

    override fun endSession(context: Context) {
        TopazClient.close()
    }

    override fun sendEvent(eventName: String) {
        TopazClient.tagEvent(eventName)
    }

    override fun sendEvent(eventName: String, params: Map<String, String>) {
        TopazClient.tagEvent(eventName, params)
    }

    override fun sendEvent(eventName: String, params: Map<String, String>, dimensions: List<String>) {
        TopazClient.tagEvent(eventName, params, dimensions)
    }

    override fun sendEvent(eventName: String, params: Map<String, String>, dimensions: List<String>, value: Long) {
        TopazClient.tagEvent(eventName, params, dimensions, value)
    }

    override fun setValueForIdentifier(key: String, value: String) {
        TopazClient.setValueForIdentifier(key, value)
    }

    override fun trackScreen(screenName: String) {
        TopazClient.tagScreen(screenName)
    }

    fun triggerAllEventsUpload() {
        TopazClient.triggerAllEventsUpload()

    }
}
