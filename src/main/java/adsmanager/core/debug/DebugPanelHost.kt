package adsmanager.core.debug

import adsmanager.core.mediation.AdUnderlayActivity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import java.lang.ref.WeakReference

// Cross-activity host for debug panels: hosted views are added as activity content views
// and re-attached to a newly resumed activity when their owner is gone or the debug
// console comes up.
internal object DebugPanelHost {
    private val hosted = mutableListOf<WeakViewHolder>()
    private var registered = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) = follow(activity)
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun attach(activity: Activity, view: View, params: FrameLayout.LayoutParams): Boolean {
        // The callbacks are registered once, on the first attach, and are never unregistered.
        if (!registered) {
            activity.application.registerActivityLifecycleCallbacks(callbacks)
            registered = true
        }
        // If the activity refuses the view, nothing is recorded and the caller gets false.
        val added = runCatching { activity.addContentView(view, params) }
        if (added.isFailure) return false
        // Drops any earlier entry for the same view, so there is one entry per view and attaching
        // it again just changes its owner.
        hosted.removeAll { it.view === view }
        hosted += WeakViewHolder(view, WeakReference(activity))
        return true
    }

    fun detach(view: View) {
        hosted.removeAll { it.view === view }
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun isHosted(view: View): Boolean = hosted.any { it.view === view }

    internal fun follow(resumed: Activity) {
        // Never move panels onto the ad underlay activity.
        if (resumed is AdUnderlayActivity) return
        for (entry in hosted.toList()) {
            val owner = entry.viewRef.get()
            if (owner === resumed) continue
            val gone = owner == null || owner.isFinishing || owner.isDestroyed
            // A live owner keeps its panel unless the debug console is the one resuming.
            if (resumed !is DebugActivity && !gone) continue
            val panel = entry.view
            // Panels without FrameLayout params are left where they are.
            val params = (panel.layoutParams as? FrameLayout.LayoutParams) ?: continue
            (panel.parent as? ViewGroup)?.removeView(panel)
            val added = runCatching { resumed.addContentView(panel, params) }
            if (added.isSuccess) entry.viewRef = WeakReference(resumed)
        }
    }
}
