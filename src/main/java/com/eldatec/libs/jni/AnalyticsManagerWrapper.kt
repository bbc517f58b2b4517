/*
 * Runs two analytics paths behind the AnalyticsManagerJNI calls: an AnalyticsManager2 session
 * built in startSession, and the Singular SDK, which only enableSession can start. startSession
 * must run first, with activity set, because it stores the Singular keys and user id that
 * startSingularSession checks later. Events sent before the session exists become runnables in
 * pendingActions, but only if consent was already granted. Singular events sent before the SDK
 * starts wait in queuedEvents and are replayed once it initializes. Each queue is guarded by
 * synchronizing on the list itself.
 */
package com.eldatec.libs.jni

import android.os.Handler
import app.analytics2.ActivityTracker
import app.analytics2.AnalyticsManager2
import app.analytics2.AppLifecycleObserver
import app.analytics2.MapContributor
import app.bootstrap.SessionStore
import abtest.ParamCollector
import com.eldatec.libs.jni.logger.Logger
import com.google.android.gms.common.api.internal.E_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.Hh
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import consent.ConsentUtils
import convert.JniConverters
import gdpr.GdprManager
import meta.MetaIds
import java.util.LinkedList

class AnalyticsManagerWrapper : AnalyticsManagerJNI {

    /**
     * Must be assigned before startSession, startSingularSession, getActivationDate or
     * getFirstInstallId, since each dereferences it with !!.
     */
    @JvmField var activity: CoreActivity? = null
    @JvmField var analyticsSession: AnalyticsManager2? = null
    /**
     * When true, startSession appends "-sandbox" to the app ID and builds the session in sandbox
     * mode.
     */
    @JvmField var sandbox = false
    /**
     * Set only by enableSession; it gates both Singular start-up and queueWhenConsented.
     */
    @JvmField var consentGranted = false

    // Singular SDK
    @JvmField var singularStarted = false
    @JvmField var singularKey: String? = null
    @JvmField var singularSecret: String? = null
    @JvmField var customUserId: String? = null
    /**
     * Singular event names that trackEvent records while singularStarted is false;
     * startSingularSession empties it after replaying them.
     */
    @JvmField val queuedEvents: LinkedList<String> = LinkedList()

    /**
     * Filled from native byte payloads by mapAttribute, and a repeated key overwrites the earlier
     * value.
     */
    @JvmField var attributes: HashMap<String, Any?> = HashMap()

    // Actions queued once consent is given, while the analytics session does not exist yet
    @JvmField val pendingActions: LinkedList<Runnable> = LinkedList()

    /**
     * Without consent the runnable is dropped rather than held, so an event sent before
     * enableSession and before the session exists is lost.
     */
    fun queueWhenConsented(op: Runnable) {
        if (!consentGranted) return
        synchronized(pendingActions) {
            pendingActions.add(op)
        }
    }

    override fun startSession(flurryId: String, sk1: String, sk2: String, publicUserId: String) {
        // Store Singular keys for later session start
        singularKey = sk1
        singularSecret = sk2
        customUserId = publicUserId

        val gdprManager = GdprManager.instance
        val activity = this.activity!!
        // Contributors are collected first and copied into the session once it has been built.
        val mapContributors = LinkedHashSet<MapContributor>()
        Handler(activity.mainLooper)
        mapContributors.add(AppLifecycleObserver)

        val prefix = "android" + "-"
        val appId = prefix + activity.applicationContext.packageName
        if (!appId.startsWith(prefix)) {
            throw IllegalArgumentException("The topaz app ID must start with $prefix")
        }
        val sandboxMode = sandbox
        // Example: package com.example.game with sandbox true gives
        // "android-com.example.game-sandbox", while an ID that already ends in "-sandbox" is left
        // unchanged.
        val topazAppId = if (sandboxMode && !appId.endsWith("-sandbox")) appId + "-sandbox" else appId

        val session = AnalyticsManager2(sandboxMode, activity, gdprManager, topazAppId)
        for (contributor in mapContributors) {
            session.mapContributors.add(contributor)
        }
        AnalyticsManager2.instance = session
        ActivityTracker(session, activity)
        session.start(activity)
        // Assigned only after start, so sendEvent calls made while start runs still take the
        // queued path.
        analyticsSession = session
        session.mapContributors.add(ParamCollector(this, 1))

        // sessionStarted limits the "Started" log line to the first successful call.
        if (analyticsSession != null && !sessionStarted) {
            sessionStarted = true
            Logger.info("Started new analytics session.")
        }
        Logger.info("Configured analytics session with flurry ID: $flurryId.")

        // The background thread is started only when actions were queued while no session existed.
        if (pendingActions.isEmpty()) return

        Thread(E_2(this, 3)).start()
    }

    @JvmField var sessionStarted = false

    override fun enableSession() {
        // Set consent flag first, then start session
        Logger.info("[Singular] enableSession() called - consent granted, attempting to start Singular")
        // Consent has to be set before the call because startSingularSession returns at once while
        // consentGranted is false; if startSession has not stored the keys yet, Singular stays
        // unstarted and nothing here retries.
        consentGranted = true
        startSingularSession()
    }

    /**
     * Starts the SDK at most once, and only after consent and both keys are present; each missing
     * prerequisite logs and returns without side effects.
     */
    private fun startSingularSession() {
        Logger.info("[Singular] startSingularSession() called - checking prerequisites...")

        // Only allow starting if consent given
        if (!consentGranted) {
            Logger.info("[Singular] Consent not given. Singular session not started.")
            return
        }
        // Only allow once
        if (singularStarted) {
            Logger.info("[Singular] Singular session already started.")
            return
        }
        // Need keys
        if (singularKey == null || singularSecret == null) {
            Logger.info("[Singular] Singular keys not set. Singular session not started.")
            return
        }

        Logger.info("[Singular] All prerequisites met. Initializing Singular SDK...")
        Logger.info("[Singular] Singular Key: ${singularKey}")
        Logger.info("[Singular] Public ID: ${customUserId}")

        // === Init Singular now (consent is true) ===
        val config = SingularConfig(singularKey, singularSecret)

        config.withCustomUserId(customUserId)
        config.withFacebookAppId(activity!!.getString(R.string.facebook_app_id))


            // A blank or failing lookup leaves metaAnon null, so the fbAnon global property is
            // skipped and the event below sends an empty anonId.
            var metaAnon: String?
            try {
                metaAnon = MetaIds.anonymousId(activity!!.applicationContext)!!
                    .trim()
                    .ifEmpty { null }
            } catch (t: Exception) {
                Logger.warn("[Singular] Meta anonymous ID unavailable", t)
                metaAnon = null
            }

            if (metaAnon != null) {
                config.withGlobalProperty("fbAnon", metaAnon, true)
            }

        Singular.init(activity, config)
        Singular.setGlobalProperty("fiu", ConsentUtils.getFirstInstallId2(activity!!), true)

        // Re-assert identity and send a configuration event
        Singular.unsetCustomUserId()
        Singular.setCustomUserId(customUserId)
        // singularStarted is still false at this point, so this event goes into queuedEvents and
        // the replay below sends it after initialization.
        trackEvent("ConfigureFBAnon")

        // Sent through sendEvent, so it reaches the analytics session, or the pending queue if no
        // session exists yet.
        val payload = HashMap<String?, String?>()
            payload["anonId"] = metaAnon ?: ""
            payload["init"] = "automatic"
        sendEvent("singular:ConfigureFBAnon", payload)
        // Set before the replay so that trackEvent calls from here on go straight to the SDK.
        singularStarted = true
        Logger.info("[Singular] \u2713 Singular SDK initialized successfully!")

        // Replay any queued events
        synchronized(queuedEvents) {
            // Locked on the same list as trackEvent, so no event can be added between the loop and
            // clear.
            if (queuedEvents.isNotEmpty()) {
                if (!singularStarted) {
                    Logger.warn("[Singular] Cannot send queued events - SDK not initialized")
                } else {
                    Logger.info("[Singular] Sending ${queuedEvents.size} queued event(s)...")
                    for (evt in queuedEvents) {
                        Singular.event(evt)
                        Logger.debug("[Singular] Queued event sent: $evt")
                    }
                    queuedEvents.clear()
                    Logger.info("[Singular] \u2713 All queued events sent successfully")
                }
            }
        }
        val appInstanceId = FirebaseAnalytics.getInstance(activity!!).appInstanceId
        appInstanceId.addOnCompleteListener(Hh(this, 17))
    }

    override fun mapAttribute(key: String, value: ByteArray) {
        attributes[key] = JniConverters.fromBytes(value)
    }

    override fun getActivationDate(): String? {
        return ConsentUtils.getActivationDate2(activity!!)
    }

    override fun clearAttributes() {
        attributes.clear()
    }

    /**
     * With a session the event is tracked at once with empty data; without one it is wrapped for
     * pendingActions. The debug line is logged in both cases, even when a missing consent means
     * the event is dropped.
     */
    override fun sendEvent(event: String) {
        if (analyticsSession != null) {
            analyticsSession!!.track(event, emptyMap<String, String>())
        } else {
            queueWhenConsented(AnalyticsRunnable(this, event, 0))
        }
        Logger.debug("Sent event: $event.")
    }

    /**
     * On the direct path JniConverters turns the data into a string map; the queued runnable
     * receives the unconverted map.
     */
    override fun sendEvent(event: String, data: Map<String, *>) {
        if (analyticsSession != null) {
            analyticsSession!!.track(event, JniConverters.toStringMap(data))
        } else {
            queueWhenConsented(DispatchRunnable(this, event, 0, data))
        }
        Logger.debug("Sent event: $event / $data.")
    }

    /**
     * Uses trackOnce, and when no session exists it queues an AnalyticsRunnable with 1 where
     * sendEvent passes 0.
     */
    override fun sendOneTimeEvent(eventName: String) {
        if (analyticsSession != null) {
            analyticsSession!!.trackOnce(eventName, emptyMap<String, String>())
        } else {
            queueWhenConsented(AnalyticsRunnable(this, eventName, 1))
        }
        Logger.debug("Sent one time event: $eventName.")
    }

    /**
     * Needs the session created by startSession; unlike the other senders it has no queued path.
     */
    override fun sendOneTimeEvent(eventName: String, data: Map<String, ByteArray>) {
        analyticsSession!!.trackOnce(eventName, JniConverters.toStringMap(data))
        Logger.debug("Sent one time event: $eventName / $data.")
    }

    override fun getFirstInstallId(): String? {
        return ConsentUtils.getFirstInstallId2(activity!!)
    }

    override fun getAdvertisingId(): String? {
        return SessionStore.fiuId
    }

    /**
     * Until startSingularSession finishes, names are queued under the list lock; after that they
     * go straight to the SDK.
     */
    override fun trackEvent(event: String) {
        if (singularStarted) {
            Singular.event(event)
            Logger.debug("[Singular] Event sent: $event")
        } else {
            synchronized(queuedEvents) {
                queuedEvents.add(event)
                Logger.info("[Singular] Event queued (SDK not initialized): $event (queue size: ${queuedEvents.size})")
            }
        }
    }
}
