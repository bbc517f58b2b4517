package app.analytics2

import android.app.Activity

/** Hears the analytics start, each event and the app going to the background; may defer events. */
interface AnalyticsEventListener {
    fun onAnalyticsStarting(activity: Activity)

    fun onEvent(name: String, params: HashMap<String, String>)

    fun shouldDeferEvent(name: String, params: HashMap<String, String>): Boolean

    fun onAppBackground(activity: Activity)
}
