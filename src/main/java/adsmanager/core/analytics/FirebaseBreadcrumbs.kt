package adsmanager.core.analytics

/**
 * Maps analytics events to single-line breadcrumb strings, with an allow-list of
 * event names and a redaction filter that drops revenue and bid fields.
 */
object FirebaseBreadcrumbs {
    private const val PREFIX = "[wild-ads]"
    const val MAX_LINE_CHARS = 512

    /**
     * Allow-list (default) of event names that emit breadcrumbs: view-level and
     * initialization events only.
     */
    val DEFAULT_EVENTS: List<String> = listOf(
        "ads:view-attempt",
        "ads:view-start",
        "ads:view-click",
        "ads:view-close",
        "ads:initialization-start",
        "ads:initialization-success",
        "ads:initialization-fail",
        "ads:mediation-initialization-start",
        "ads:mediation-initialization-success",
        "ads:mediation-initialization-fail",
    )

    /** Preferred ordering for the near-tail context fields. Every other field is
     * emitted too, before these in stable sorted order. */
    private val PRIORITY_KEYS = listOf(
        "placement", "placement_ad_type", "type", "provider", "creative_id", "mediation",
        "selected_strategy", "opportunity_id", "error_code", "failure_reason", "initialization_duration",
    )

    /**
     * True for fields that must never be rendered: revenue and bid amounts.
     * `player_id` is matched exactly so `internal_player_id` survives.
     */
    private fun isRedacted(key: String): Boolean =
        key.contains("revenue") || key.contains("bid_floor") || key.contains("bid_ceiling") ||
                key.contains("ecpm") || key == "player_id"

    /**
     * Renders a one-line breadcrumb message for [eventName] with [params].
     * Layout: `[wild-ads] <eventName> k1=v1 k2=v2 ...`: every non-priority field in stable
     * sorted order, then the priority fields at the tail, truncated to [MAX_LINE_CHARS].
     */
    fun render(eventName: String, params: Map<String, String>): String {
        // Redaction runs before ordering, so a removed key never reaches either the sorted fields
        // or the priority tail.
        val redacted = params.filterKeys { !isRedacted(it) }

        // Priority tail in fixed importance order
        val prioritized = PRIORITY_KEYS.mapNotNull { key -> redacted[key]?.let { Pair(key, it) } }
        val prioritySet = PRIORITY_KEYS.toSet()

        // Everything else in stable alphabetical order
        val others = redacted.filterKeys { it !in prioritySet }
            .toSortedMap()
            .map { (key, value) -> Pair(key, value) }

        val entries = others + prioritized

        val fields = entries.joinToString(" ") { "${it.first}=${it.second}" }
        // Without fields the message has no trailing space after the event name.
        val message = if (fields.isEmpty()) "$PREFIX $eventName" else "$PREFIX $eventName $fields"

        // take() cuts at exactly MAX_LINE_CHARS characters, even in the middle of a key or value.
        return message.take(MAX_LINE_CHARS)
    }
}
