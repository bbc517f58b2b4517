/*
 * Tracks which activity is resumed and which was most recently started, using application
 * lifecycle callbacks, and holds each through a weak reference so tracking never keeps an activity
 * alive. Callbacks are registered on the main thread, and the registration is posted there when
 * the tracker is built on another thread, so events before that post runs are missed. Each resume
 * updates the tracked activity and is forwarded to the supplied callback. Each stop trims the
 * started set and fires the background callback once the set is empty outside a configuration
 * change. Both getters drop finishing or destroyed activities.
 */
package adsmanager.core.mediation

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

class CurrentActivityTracker(
    application: Application,
    private val onEnteredBackground: () -> Unit = { defaultOnEnteredBackground() },
    private val onActivityResumed: (Activity) -> Unit = { activity -> defaultOnActivityResumed(activity) },
) {
    // The main thread writes this from the callbacks and the getters may read it from any thread,
    // so volatile makes the latest write visible to them.
    @Volatile
    private var currentResumedActivity: WeakReference<Activity>? = null

    // Only one activity is held; with A then B started, stopping B sets this to null even though A
    // is still started.
    @Volatile
    private var lastStartedActivity: WeakReference<Activity>? = null

    // Activities started and not yet stopped; one started before registration is not in it.
    // Lifecycle callbacks run on the main thread, so this set needs no further guarding.
    private val startedActivities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    private val activityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivityStarted(activity: Activity) {
                startedActivities.add(activity)
                lastStartedActivity = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                currentResumedActivity = WeakReference(activity)
                onActivityResumed.invoke(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // The identity check means a late pause from an older activity cannot clear the
                // reference to a newer resumed one.
                if (currentResumedActivity?.get() === activity) {
                    currentResumedActivity = null
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (lastStartedActivity?.get() === activity) {
                    lastStartedActivity = null
                }
                startedActivities.remove(activity)
                // The app enters the background only when no activity remains started.
                // Configuration changes such as rotation also stop the activity; those do not
                // count as entering the background.
                if (startedActivities.isEmpty() && !activity.isChangingConfigurations) {
                    onEnteredBackground.invoke()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            // Destroy also drops both references, so an activity that is never paused or stopped
            // is not left tracked.
            override fun onActivityDestroyed(activity: Activity) {
                if (currentResumedActivity?.get() === activity) {
                    currentResumedActivity = null
                }
                if (lastStartedActivity?.get() === activity) {
                    lastStartedActivity = null
                }
            }
        }

    init {
        // Registering at once when already on the main thread avoids a gap in which early
        // lifecycle events are lost.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        } else {
            Handler(Looper.getMainLooper()).post {
                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            }
        }
    }

    val currentActivity: Activity?
        get() = currentResumedActivity?.get()?.takeIf(::isUsable)

    val foregroundActivity: Activity?
        get() = currentActivity ?: lastStartedActivity?.get()?.takeIf(::isUsable)

    private fun isUsable(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    // The default callbacks do nothing, so callers supply only the hooks they need.
    private companion object {
        private fun defaultOnEnteredBackground() = Unit

        private fun defaultOnActivityResumed(activity: Activity) = Unit
    }
}
