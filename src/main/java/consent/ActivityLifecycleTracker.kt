/*
 * Tracks activity lifecycle in one of two modes, fixed by the constructor used. Mode 0 registers
 * itself with the Application and keeps a weak reference to the most recently resumed activity,
 * cleared when that activity is destroyed, so currentActivity can hand out a live one without
 * holding it. Mode 1 keeps a started-activity count in the AppWrapper's mode field, raising
 * foreground and background notifications as that count leaves and returns to zero, and raises
 * resume and pause notifications only for its own CoreActivity.
 */
package consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.eldatec.libs.jni.logger.Logger
import com.eldatec.libs.jni.AppWrapper
import com.eldatec.libs.jni.CoreActivity
import java.lang.ref.WeakReference

internal class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    // 0: tracks the current activity; 1: forwards lifecycle events to an AppWrapper.
    private val mode: Int
    val context: Context
    /**
     * Holds a WeakReference<Activity> or null in mode 0 and the AppWrapper in mode 1; the casts in
     * each callback depend on this.
     */
    private var target: Any?

    constructor(application: Application, activity: Activity) {
        mode = 0
        context = application.applicationContext
        target = WeakReference(activity)
        // Only mode 0 registers itself; CoreActivity registers the mode-1 tracker it builds with its
        // AppWrapper.
        application.registerActivityLifecycleCallbacks(this)
    }

    constructor(target: AppWrapper, context: CoreActivity) {
        mode = 1
        this.context = context
        this.target = target
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        when (mode) {
            0 -> Unit
            else -> {
                val appWrapper = target as AppWrapper
                // Count example: A starts (0 to 1, will-enter-foreground), B starts (1 to 2), A
                // stops (2 to 1), B stops (1 to 0, background).
                if (appWrapper.mode == 0) {
                    appWrapper.notifyWillEnterForeground()
                }
                appWrapper.mode++
                Logger.debug("Activity started; count started: " + appWrapper.mode)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        when (mode) {
            0 -> target = WeakReference(activity)
            else -> {
                val appWrapper = target as AppWrapper
                // Identity check against the CoreActivity this tracker was built with; other
                // activities only log.
                if (activity === context) {
                    appWrapper.notifyOnForeground()
                }
                Logger.debug("Activity resumed; count started: " + appWrapper.mode)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        when (mode) {
            0 -> Unit
            else -> {
                val appWrapper = target as AppWrapper
                if (activity === context) {
                    appWrapper.notifyWillResignActive()
                }
                Logger.debug("Activity paused; count started: " + appWrapper.mode)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        when (mode) {
            0 -> Unit
            else -> {
                val appWrapper = target as AppWrapper
                appWrapper.mode--
                if (appWrapper.mode == 0) {
                    appWrapper.notifyOnBackground()
                }
                Logger.debug("Activity stopped; count started: " + appWrapper.mode)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        if (mode == 0) {
            // Clears only if the destroyed activity is the one held, so a newer resumed activity
            // is kept.
            if ((target as WeakReference<*>?)?.get() === activity) {
                target = null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun currentActivity() = (target as WeakReference<Activity>?)?.get()?.takeIf {
        !it.isFinishing && !it.isDestroyed && !it.isChangingConfigurations
    }
}
