/*
 * Starts or restarts a shared session from an activity and forwards events to the session tracker.
 * When the app goes to the background, it flushes that tracker and stops both timers. State lives
 * in TopazState and SessionStore, so instances share one session and differ only in the enabled
 * flag and appId they place in the posted SessionConfig. The manager calls trackEvent() only after
 * start() has run initialize(), which assigns the session timer that trackEvent() counts on.
 */
package app.analytics2

import android.app.Activity
import app.bootstrap.SessionConfig
import app.bootstrap.SessionManager
import app.bootstrap.SessionStore
import app.bootstrap.TopazState
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.localytics.android.SessionUploadScheduler
import com.localytics.android.TopazTotalTimePlayedTracker

class TopazTracker(
    private val enabled: Boolean,
    private val appId: String
) {

    fun initialize(activity: Activity) {
        val tracker = TopazState.sessionTracker
        if (tracker != null) {
            // An existing session tracker is restarted, and everything after this, including the
            // ticker, is skipped.
            TopazState.restart()
            return
        }
        if (tracker == null) {
            val appContext = activity.applicationContext
            appContext.also { ctx ->
                TopazState.appContext = ctx
                // The id is fetched on the SessionStore executor only when it is not yet known.
                if (SessionStore.fiuId == null) {
                    SessionStore.executor.execute {
                        try {
                            // Any failure is swallowed, leaving fiuId null so that a later
                            // initialize() reaching this point fetches again.
                            SessionStore.fiuId = AdvertisingIdClient.getAdvertisingIdInfo(ctx).id
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            // The class lock stops two initializations from each creating a time-played tracker.
            synchronized(TopazState::class.java) {
                if (TopazState.totalTimePlayed == null) {
                    // Loads the total from the TopazTotalTimePlayedTracker preferences.
                    TopazState.totalTimePlayed = TopazTotalTimePlayedTracker(activity)
                }
            }
            TopazState.sessionTimer = SessionUploadScheduler(
                TopazState.sessionEventLimit,
                TopazState.sessionTimeoutMs
            )
            // The session config is applied on the handler's thread, after this method returns.
            TopazState.handler.post {
                SessionManager.current = SessionConfig(SessionManager.host, appId, enabled)
                SessionConfig.pending = true
                SessionManager.apply()
            }
        }
        TopazState.ticker = Runnable { TopazState.sessionTimer.startTimer() }
    }

    companion object {

        fun trackEvent(name: String, params: LinkedHashMap<String, String>) {
            val tracker = TopazState.sessionTracker
            if (tracker == null) {
                // With no tracker yet, the event is retried once on the handler and dropped if
                // there is still none by then.
                TopazState.handler.post { TopazState.sessionTracker?.trackEvent(name, params) }
            } else {
                tracker.trackEvent(name, params)
            }
            // A limit of zero or less disables the cap; with a limit of 50, the 50th event
            // triggers the upload.
            TopazState.sessionTimer.trackTagEvent()
        }

        fun onAppBackground(activity: Activity) {
            val tracker = TopazState.sessionTracker
            if (tracker == null) {
                TopazState.handler.post { TopazState.sessionTracker?.flush() }
            } else {
                tracker.flush()
            }
            TopazState.totalTimePlayed?.stopTimer()
            // Cancels the pending upload and resets the count so the next session counts from
            // zero.
            TopazState.sessionTimer.stopTimer()
        }
    }
}
