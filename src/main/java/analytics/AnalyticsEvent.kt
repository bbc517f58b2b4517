package analytics

/**
 * An analytics event that describes itself as string parameters.
 */
interface AnalyticsEvent {
    val parameters: LinkedHashMap<String, String>
}
