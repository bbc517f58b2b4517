/*
 * Sends cleaned analytics events to the trackers once start() has run and, before that, queues
 * them as JSON in private preferences for start() to replay. Filters and then contributors change
 * a copy of each event's parameters before the tracker call. Blockers see starts and events, and
 * can defer one-time events. The started flag is shared with LifecycleTask, which clears it under
 * this object's lock when the app goes to the background.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.eldatec.libs.analytics.Event
import com.eldatec.libs.gdpr.GDPRHelper

/**
 * throwOnError decides whether reportError rethrows, and it is also passed to the tracker as its
 * enabled flag.
 */
class AnalyticsManager2(
    private val throwOnError: Boolean,
    activity: Activity,
    gdprManager: GDPRHelper?,
    appId: String
) {

    private val appContext: Context = activity.applicationContext
    val trackers: ArrayList<TopazTracker> = ArrayList()
    private val prefsLazy: Lazy<SharedPreferences> =
        lazy { appContext.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE) }
    var started: Boolean = false
    val filters: LinkedHashSet<AnalyticsEventFilter> = LinkedHashSet()
    val listeners: LinkedHashSet<AnalyticsListener> = LinkedHashSet()
    val blockers: LinkedHashSet<AnalyticsEventListener> = LinkedHashSet()
    @JvmField
    val mapContributors: LinkedHashSet<MapContributor> = LinkedHashSet()
    /** The same set under the name the A/B test manager uses. */
    @JvmField
    val stateContributors: LinkedHashSet<MapContributor> = mapContributors

    init {
        trackers.add(TopazTracker(throwOnError, appId))
        // The listener holds this manager, so a granted consent logs an event through it.
        GDPRHelper.listeners.add(GdprConsentListener(this))
    }

    @Synchronized
    fun start(activity: Activity) {
        if (started) return
        // Set before the flush so that replayed events are dispatched rather than queued again.
        started = true
        for (tracker in trackers) {
            tracker.initialize(activity)
        }
        for (listener in blockers) {
            listener.onAnalyticsStarting(activity)
        }
        // Runs under this lock; the monitor is reentrant, so the synchronized methods it calls do
        // not block.
        flushPendingEvents()
    }

    fun logEvent(name: String, params: Map<String, String?>) {
        // Example: {a=1, b=empty, c=null} becomes {a=1}.
        val nonEmpty = nonEmptyParams(params)
        for (listener in blockers) {
            listener.onEvent(name, nonEmpty)
        }
        dispatchEvent(name, nonEmpty)
    }

    // Each event name is logged at most once; the sent flag is kept in preferences.
    @Synchronized
    fun logEventOnce(name: String, params: Map<String, String?>): Boolean {
        // The flag key is the event name itself, and the flag is set only after a real dispatch.
        if (getPrefs().getBoolean(name, false)) {
            return false
        }
        val nonEmpty = nonEmptyParams(params)
        for (listener in blockers) {
            // A deferral stores nothing, so a later call with the same name is not rejected.
            if (listener.shouldDeferEvent(name, nonEmpty)) {
                return true
            }
        }
        if (started) {
            dispatchEvent(name, nonEmpty)
            getPrefs().edit().putBoolean(name, true).apply()
        } else {
            persistEvent(name, nonEmpty, true)
        }
        return true
    }

    // Under the same lock as start(), so an event cannot be queued after start() has flushed.
    @Synchronized
    private fun dispatchEvent(name: String, params: HashMap<String, String>) {
        if (!started) {
            persistEvent(name, params, false)
            return
        }
        try {
            // The copy leaves the caller's map unchanged and is what the trackers receive.
            val params = LinkedHashMap(params)
            for (filter in filters) {
                filter.transform(name, params)
            }
            for (contributor in mapContributors) {
                contributor.fill(params)
            }
            for (tracker in trackers) {
                TopazTracker.trackEvent(name, params)
            }
        } catch (e: Exception) {
            // With throwOnError the exception leaves logEvent; otherwise the event is dropped.
            reportError(e)
        }
    }

    // Events logged before start() are queued in preferences, separated by "<#!E!#>".
    private fun persistEvent(name: String, params: HashMap<String, String>, once: Boolean) {
        val event = Event(
            name,
            params + mapOf("event_sent_on_closed_session" to "true"),
            once
        )
        var json = Gson().toJson(event)
        val existing = getPrefs().getString("pending_events", null)
        if (existing != null && existing.isNotEmpty()) {
            json = existing + "<#!E!#>" + json
        }
        getPrefs().edit().putString("pending_events", json).apply()
    }

    private fun flushPendingEvents() {
        val stored = getPrefs().getString("pending_events", null)
        // Cleared before replay; replayed events are dispatched because started is already true,
        // so nothing is written back.
        getPrefs().edit().remove("pending_events").apply()

        // A missing or empty string yields no events.
        val events: List<Event> = if (stored == null || stored.isNotEmpty()) {
            stored
                ?.split("<#!E!#>")
                .orEmpty()
                .mapNotNull { json ->
                    try {
                        Gson().fromJson(json, Event::class.java)
                    } catch (e: Exception) {
                        // With throwOnError this abandons the rest of the queue, which was already
                        // removed.
                        reportError(e)
                        null
                    }
                }
        } else {
            emptyList()
        }

        for (event in events) {
            if (event.unique) {
                // Goes back through the flag check, so one name queued twice before start() is
                // sent only once.
                logEventOnce(event.name, event.params)
            } else {
                // Replays through logEvent, so each blocker's onEvent sees the event a second
                // time.
                logEvent(event.name, event.params)
            }
        }
    }

    private fun getPrefs(): SharedPreferences = prefsLazy.value

    private fun reportError(throwable: Throwable) {
        if (throwOnError) {
            throw throwable
        }
    }

    // region Companion

    companion object {

        lateinit var instance: AnalyticsManager2

        /**
         * Keeps only entries whose key and value are both non-empty, in a new HashMap.
         */
        fun nonEmptyParams(params: Map<String, String?>): HashMap<String, String> {
            // Stops at the first empty key or value; has no effect on the result.
            for (key in params.keys) {
                if (key.isEmpty()) break
                val value = params[key]
                if (value == null || value.isEmpty()) break
            }
            val result = HashMap<String, String>()
            for (key in params.keys) {
                val value = params[key]
                if (key.isEmpty() || value == null || value.isEmpty()) continue
                result[key] = value
            }
            return result
        }
    }

    // endregion
}
