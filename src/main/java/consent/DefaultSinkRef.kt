package consent

import app.analytics2.AnalyticsManager2

// Supplies the default consent analytics event sink, or null when no analytics manager exists.
object DefaultSinkRef : () -> Any? {
    /**
     * Returns null while AnalyticsManager2.instance is null, and otherwise a new AdLoadTask on
     * every call.
     */
    override fun invoke(): Any? = AnalyticsManager2.instance?.let { AdLoadTask(it) }
}
