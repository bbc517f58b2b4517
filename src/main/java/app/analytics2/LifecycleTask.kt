/*
 * Runs one app transition against the analytics manager: it either starts the manager and logs the
 * foreground event, or logs the background event and then stops the trackers and blockers.
 */
package app.analytics2

// kind 0: the app entered the foreground; any other kind: it entered the background.
internal class LifecycleTask(
    private val owner: AppLifecycleObserver,
    val kind: Int
) : java.lang.Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                owner.analytics.start(owner.activity)
                // Logged after start(), so it is dispatched after any replayed queue.
                owner.analytics.logEvent("catalog.libs.analytics.AppEnteredForeground", emptyMap())
            }
            else -> {
                // Logged while started is still true, so it is sent rather than queued.
                owner.analytics.logEvent("catalog.libs.analytics.AppEnteredBackground", emptyMap())
                val tracker = owner.analytics
                val activity = owner.activity
                // Uses the same monitor as the manager's synchronized methods, so no event is
                // dispatched halfway through this teardown.
                synchronized(tracker) {
                    if (tracker.started) {
                        tracker.started = false
                        val trackers = tracker.trackers
                        var i = 0
                        val n = trackers.size
                        while (i < n) {
                            val element = trackers[i]
                            i++
                            TopazTracker.onAppBackground(activity)
                        }
                        for (listener in tracker.blockers) {
                            listener.onAppBackground(activity)
                        }
                    }
                }
            }
        }
    }
}
