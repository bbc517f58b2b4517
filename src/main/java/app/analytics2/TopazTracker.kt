package app.analytics2

import android.content.SharedPreferences
import app.bootstrap.DispatchRunnable
import app.bootstrap.FiuIdProvider
import app.bootstrap.SessionTimer
import app.bootstrap.StartupTask
import app.bootstrap.TopazState
import app.bootstrap.TotalTimePlayedTracker
import app.dispatch2.BooleanActionRunnable
import app.dispatch2.TrackEventTask
import app.emulation.EmulationActivityLibrary
import app.task.DeferredTask
import com.eldatec.libs.jni.CoreActivity

internal class TopazTracker(
    private val enabled: Boolean,
    private val appId: String
) {

    /**
     * An existing session tracker means a restart; otherwise state is set up and the session
     * starts through the handler.
     */
    fun initialize(activity: CoreActivity) {
        val tracker = TopazState.sessionTracker
        if (tracker != null) {
            TopazState.restart()
            return
        }
        if (tracker == null) {
            val appContext = activity.applicationContext
            appContext.also { ctx ->
                TopazState.appContext = ctx
                // The id is fetched on the FiuIdProvider executor only when it is not yet known.
                if (FiuIdProvider.fiuId == null) {
                    FiuIdProvider.executor.execute(StartupTask(ctx, 0))
                }
            }
            // Locked so that only one TotalTimePlayedTracker is created and loaded from its
            // preferences.
            synchronized(TopazState::class.java) {
                if (TopazState.totalTimePlayed == null) {
                    val timePlayed = TotalTimePlayedTracker(0)
                    timePlayed.prefs = activity.getSharedPreferences("TopazTotalTimePlayedTracker", 0)
                    timePlayed.load()
                    TopazState.totalTimePlayed = timePlayed
                }
            }
            TopazState.sessionTimer = SessionTimer(
                TopazState.sessionEventLimit,
                TopazState.sessionTimeoutMs
            )
            TopazState.handler.post(DispatchRunnable(0, BooleanActionRunnable(appId, enabled, 1)))
        }
        TopazState.ticker = EmulationActivityLibrary(2)
    }

    companion object {

        fun trackEvent(name: String, params: LinkedHashMap<String, String>) {
            val tracker = TopazState.sessionTracker
            // With no session tracker yet, the event is posted to the handler instead of being
            // tracked directly.
            if (tracker == null) {
                TopazState.handler.post(
                    DispatchRunnable(
                        0,
                        TrackEventTask(22, name, params)
                    )
                )
            } else {
                tracker.trackEvent(name, params)
            }
            val timer = TopazState.sessionTimer
            synchronized(timer) {
                val count = ++timer.eventCount
                val limit = timer.eventLimit
                // A limit of zero or less disables the cap; with a limit of 50, the 50th event
                // ends the session.
                if (limit > 0 && count >= limit) {
                    TopazState.endSession()
                }
            }
        }

        fun onAppBackground(activity: CoreActivity) {
            val tracker = TopazState.sessionTracker
            if (tracker == null) {
                TopazState.handler.post(DispatchRunnable(0, DeferredTask(14)))
            } else {
                tracker.flush()
            }
            val timePlayed = TopazState.totalTimePlayed
            synchronized(timePlayed) {
                // Adds this session's elapsed time: a start at 1000 ms and a current time of 61000
                // ms add 60000 ms.
                timePlayed.totalPlayedMs += System.currentTimeMillis() - timePlayed.sessionStartMs
                val editor = (timePlayed.prefs as SharedPreferences).edit()
                editor.putLong("TOTAL_TIMED_PLAYED_KEY", timePlayed.totalPlayedMs)
                editor.apply()
            }
            val timer = TopazState.sessionTimer
            synchronized(timer) {
                // Cancels the pending timeout and resets the count so the next session counts from
                // zero.
                timer.handler.removeCallbacks(timer.timeoutRunnable)
                timer.running = false
                timer.eventCount = 0
            }
        }
    }
}
