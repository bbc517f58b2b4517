/*
 * Adapts one activity into a single-argument function whose behaviour is fixed by kind: kind 0
 * takes a delivery function, opens the UMP privacy options form with it and returns Unit; kind 1
 * runs the paused check and any other kind runs the resumed check on a WeakReference argument.
 */
package consent

import adsmanager.core.adqualitykit.monitors.ActivityTracker
import android.app.Activity
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference

/** Kind 0 shows the privacy options form; kinds 1 and 2 check an activity reference against [activity]. */
internal class ConsentFunctionAdapter(private val activity: Activity, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? =
        if (kind == 0) {
            @Suppress("UNCHECKED_CAST")
            val deliver = p1 as (Any?) -> Any?
            val listener = ConsentFormDismissListener(1, deliver)
            UserMessagingPlatform.showPrivacyOptionsForm(activity, listener)
            Unit
        } else if (kind == 1) {
            ActivityTracker.isClearedOrSameAsPaused(activity, p1 as WeakReference<*>)
        } else ActivityTracker.isClearedOrSameAsResumed(activity, p1 as WeakReference<*>)
}
