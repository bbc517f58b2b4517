/*
 * Builds the analytics stack for one Activity. The constructor derives the Topaz app id, creates
 * the AnalyticsManager2 pipeline and publishes it as that class's static instance. It adds a
 * TopazAnalytics provider only when topaz is set; otherwise it empties the pipeline's trackers.
 * sendEvent and sendEventOnce go straight to AnalyticsManager2. startSession and endSession notify
 * the providers, the pipeline, device classification and session listeners, and endSession also
 * marks the pipeline stopped under its lock. getInstance works only after Builder.finishInit.
 */
package com.eldatec.libs.analytics

import android.app.Activity
import android.content.Context
import android.os.Build
import app.analytics2.AnalyticsManager2
import app.analytics2.TopazTracker
import com.eldatec.libs.gdpr.GDPRHelper
import com.localytics.android.SupportedPlatforms
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Analytics entry point: events go through AnalyticsManager2 (kept until a session is open, once-only
 * events flagged) to the Topaz session that the providers open and close with the process
 * lifecycle. Built by init(...).finishInit().
 */
class AnalyticsManager private constructor(
    private val activity: Activity,
    gdprHelper: GDPRHelper?,
    debug: Boolean,
    topaz: Boolean,
    private val platform: SupportedPlatforms
) {
    /**
     * Filled only in init and read afterwards.
     */
    private val providers = ArrayList<AnalyticsProvider>()
    /**
     * Copy-on-write: the loops in createHeader and the session methods run over a snapshot, so
     * adding during them does not disturb the loop.
     */
    private val headerModifiers = CopyOnWriteArrayList<AnalyticsHeaderModifier>()
    private val sessionListeners = CopyOnWriteArrayList<AnalyticsSessionListener>()
    /**
     * Told at each session start, after the pipeline starts.
     */
    private val deviceClassification = DeviceClassification(activity, this)
    private val topazAppId: String
    val events: AnalyticsManager2

    init {
        val prefix = "android-"
        // The package name with the "android-" prefix.
        val appId = prefix + activity.applicationContext.packageName
        // The suffix is added at most once: package "a.b" in debug gives "android-a.b-sandbox".
        topazAppId = if (debug && !appId.endsWith("-sandbox")) "$appId-sandbox" else appId
        // The pipeline gets the same derived id that headers and the Topaz provider use.
        events = AnalyticsManager2(debug, activity, gdprHelper, topazAppId)
        if (topaz) {
            providers.add(TopazAnalytics(true, platform, debug, topazAppId, null, null))
        } else {
            // Without topaz, the pipeline keeps no trackers to feed.
            events.trackers.clear()
        }
        AnalyticsManager2.instance = events
    }

    fun addHeaderModifier(modifier: AnalyticsHeaderModifier) {
        headerModifiers.add(modifier)
    }

    fun addSessionListener(listener: AnalyticsSessionListener) {
        sessionListeners.add(listener)
    }

    fun sendEvent(eventName: String) {
        sendEvent(eventName, emptyMap())
    }

    fun sendEvent(eventName: String, params: Map<String, String>) {
        // Providers are skipped; events go only to the pipeline.
        events.logEvent(eventName, params)
    }

    fun sendEventOnce(eventName: String) {
        sendEventOnce(eventName, emptyMap())
    }

    fun sendEventOnce(eventName: String, params: Map<String, String>) {
        events.logEventOnce(eventName, params)
    }

    fun isFirstRun(): Boolean = AnalyticsInfoRetriever.isFirstRun(activity)

    /** Install and device values, then each header modifier's edits. */
    fun createHeader(): Map<String, String> {
        val header = LinkedHashMap<String, String>()
        header["app_id"] = topazAppId
        header["platform"] = platform.name
        header["fiu"] = AnalyticsInfoRetriever.getFirstInstallId(activity)
        // The adid key is left out when no advertising id is available.
        AnalyticsInfoRetriever.getAdvertisingId(activity)?.let { header["adid"] = it }
        header["activation_date"] = AnalyticsInfoRetriever.getActivationDate(activity)
        // Stored as a decimal string.
        header["session_count"] = AnalyticsInfoRetriever.getSessionCount(activity).toString()
        header["first_install_version"] = AnalyticsInfoRetriever.getFirstInstallAppVersion(activity)
        header["os_version"] = Build.VERSION.RELEASE
        header["device_model"] = Build.MODEL
        header["locale"] = Locale.getDefault().toString()
        // Modifiers run in the order they were added, after all defaults, so they can overwrite or
        // remove any key. The LinkedHashMap keeps insertion order.
        for (modifier in headerModifiers) {
            modifier.editHeader(header)
        }
        return header
    }

    fun startSession(context: Context) {
        // Order: providers open first, then the pipeline starts, then device classification, and
        // listeners are told last.
        for (provider in providers) {
            provider.startSession(context)
        }
        events.start(activity)
        deviceClassification.onStartSession()
        for (listener in sessionListeners) {
            listener.onSessionStarted()
        }
    }

    fun endSession(context: Context) {
        // Listeners hear of the end before the providers close, which is the reverse of
        // startSession.
        for (listener in sessionListeners) {
            listener.onSessionEnded()
        }
        for (provider in providers) {
            provider.endSession(context)
        }
        // Events from here on wait in AnalyticsManager2 until the next start.
        synchronized(events) {
            // started guards this block, so a second endSession without a start between them
            // changes nothing here.
            if (events.started) {
                events.started = false
                for (tracker in events.trackers) {
                    TopazTracker.onAppBackground(activity)
                }
                // Each blocker is told the app went to the background, with this manager's
                // activity.
                for (listener in events.blockers) {
                    listener.onAppBackground(activity)
                }
            }
        }
    }

    class Builder internal constructor(private val activity: Activity, private val gdprHelper: GDPRHelper?) {
        /**
         * Defaults: no debug, no Topaz provider, platform GOOGLE.
         */
        private var debug = false
        private var topaz = false
        private var platform = SupportedPlatforms.GOOGLE

        fun withDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun withTopaz(topaz: Boolean): Builder {
            this.topaz = topaz
            return this
        }

        fun withPlatform(platform: SupportedPlatforms): Builder {
            this.platform = platform
            return this
        }

        /** Builds the instance; sessions then follow the process lifecycle. */
        fun finishInit(): AnalyticsManager {
            val manager = AnalyticsManager(activity, gdprHelper, debug, topaz, platform)
            // Published before AnalyticsLifecycleTracker is constructed, so a getInstance() call
            // made while it sets up already finds this manager.
            instance = manager
            AnalyticsLifecycleTracker(manager, activity.applicationContext)
            return manager
        }
    }

    companion object {
        /**
         * Volatile, so a manager built on one thread is seen by getInstance on another.
         */
        @Volatile
        private var instance: AnalyticsManager? = null

        @JvmStatic
        fun init(activity: Activity, gdprHelper: GDPRHelper?): Builder = Builder(activity, gdprHelper)

        @JvmStatic
        fun getInstance(): AnalyticsManager = instance!!
    }
}
