package com.localytics.android

import android.content.Context
import app.bootstrap.SessionConfig
import app.bootstrap.SessionManager
import app.bootstrap.TopazState

/**
 * Static Topaz client over TopazState: init opens the first session, open/close reopen and end
 * it, and tagged events go to the open session.
 */
object TopazClient {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun init(
        context: Context,
        singleActivity: Boolean,
        platform: SupportedPlatforms,
        debug: Boolean,
        appId: String,
        eventCountThreshold: Int?,
        uploadInterval: Long?
    ) {
        val appContext = context.applicationContext
        TopazState.appContext = appContext
        TopazState.platform = platform
        if (eventCountThreshold != null) TopazState.sessionEventLimit = eventCountThreshold
        if (uploadInterval != null) TopazState.sessionTimeoutMs = uploadInterval
        synchronized(TopazState::class.java) {
            if (TopazState.totalTimePlayed == null) {
                TopazState.totalTimePlayed = TopazTotalTimePlayedTracker(appContext)
            }
        }
        TopazState.sessionTimer = SessionUploadScheduler(TopazState.sessionEventLimit, TopazState.sessionTimeoutMs)
        TopazState.ticker = Runnable { TopazState.sessionTimer.startTimer() }
        initialized = true
        TopazState.handler.post {
            SessionManager.current = SessionConfig(SessionManager.host, appId, debug)
            SessionConfig.pending = true
            SessionManager.apply()
        }
    }

    @JvmStatic
    fun open() {
        TopazState.restart()
    }

    @JvmStatic
    fun close() {
        TopazState.endSession()
    }

    @JvmStatic
    fun setSessionHeaderCreator(creator: () -> Map<String, String>) {
        TopazState.headerCreator = creator
    }

    @JvmStatic
    fun tagEvent(eventName: String) {
        tagEvent(eventName, emptyMap())
    }

    @JvmStatic
    fun tagEvent(eventName: String, params: Map<String, String>) {
        tagEvent(eventName, params, emptyList())
    }

    @JvmStatic
    fun tagEvent(eventName: String, params: Map<String, String>, dimensions: List<String>) {
        tag(eventName, params, dimensions, null)
    }

    @JvmStatic
    fun tagEvent(eventName: String, params: Map<String, String>, dimensions: List<String>, value: Long) {
        tag(eventName, params, dimensions, value)
    }

    private fun tag(eventName: String, params: Map<String, String>, dimensions: List<String>, value: Long?) {
        TopazState.handler.post { TopazState.sessionTracker?.trackEvent(eventName, params, dimensions, value) }
        TopazState.sessionTimer.trackTagEvent()
    }

    @JvmStatic
    fun tagScreen(screenName: String) {
        TopazState.handler.post { TopazState.sessionTracker?.trackScreen(screenName) }
    }

    @JvmStatic
    fun setValueForIdentifier(key: String, value: String) {
        TopazState.identifiers[key] = value
    }

    @JvmStatic
    fun triggerAllEventsUpload() {
        TopazState.sessionTracker?.flush()
        TopazState.sessionTimer.trackUploadEvent()
    }
}
