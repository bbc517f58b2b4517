/*
 * Tracks resumed activities in resume order through weak references, so the most recently resumed
 * live activity can be found without keeping activities alive. It also tells registered listeners
 * about each resume. Cleared references are pruned on each lookup, resume and pause.
 */
package adsmanager.core.adqualitykit.monitors

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

internal class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Ordered from oldest to newest resume, and each activity appears at most once.
     */
    private val resumed = mutableListOf<WeakReference<Activity>>()
    private val resumeListeners = mutableListOf<(Activity) -> Unit>()

    /**
     * Returns null when no resumed activity is still alive.
     */
    fun topResumed(): Activity? {
        // Drop references to activities that were already collected
        resumed.removeAll { it.isCleared() }
        return resumed.lastOrNull()?.get()
    }

    fun addResumeListener(listener: (Activity) -> Unit) {
        resumeListeners.add(listener)
    }

    fun removeResumeListener(listener: (Activity) -> Unit) {
        resumeListeners.remove(listener)
    }

    override fun onActivityResumed(activity: Activity) {
        // Removing any earlier entry first moves a re-resumed activity to the end instead of
        // adding a duplicate.
        resumed.removeAll { it.isClearedOrSameAsResumed(activity) }
        resumed.add(WeakReference(activity))
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a concurrent modification error.
        resumeListeners.toList().forEach { it(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        // A paused activity leaves the list, so topResumed falls back to the previous resumed one,
        // if any.
        resumed.removeAll { it.isClearedOrSameAsPaused(activity) }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    private fun WeakReference<Activity>.isCleared() = get() == null
    private fun WeakReference<Activity>.isClearedOrSameAsResumed(activity: Activity) =
        get() == null || get() === activity

    private fun WeakReference<Activity>.isClearedOrSameAsPaused(activity: Activity) =
        get() == null || get() === activity

    companion object {
        fun isClearedOrSameAsResumed(activity: Activity, ref: WeakReference<*>) = ref.get() == null || ref.get() === activity
        fun isClearedOrSameAsPaused(activity: Activity, ref: WeakReference<*>) = ref.get() == null || ref.get() === activity
    }
}
