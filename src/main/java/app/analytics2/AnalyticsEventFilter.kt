package app.analytics2

/** Edits the parameters of every event before the trackers get it. */
interface AnalyticsEventFilter {
    fun transform(name: String, params: LinkedHashMap<String, String>)
}
