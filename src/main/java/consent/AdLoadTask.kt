package consent

import analytics.Pool
import app.analytics2.AnalyticsManager2

/** The consent telemetry sink over the game's analytics. */
class AdLoadTask(private val analytics: AnalyticsManager2) : Pool {
    override fun send(eventName: String, params: Map<String, String>) {
        analytics.logEvent(eventName, HashMap(params))
    }
}
