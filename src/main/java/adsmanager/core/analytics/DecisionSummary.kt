package adsmanager.core.analytics


/**
 * Analytics-facing decision summary. Carries the [decision], the
 * [legacyDecision] value, an optional [reason] slug, and the slots
 * chosen to be served.
 */
internal data class DecisionSummary(
    val decision: String,
    val legacyDecision: String,
    val reason: String?,
    val servedSlots: List<String>,
) {
    /**
     * Builds the analytics payload. Adds `ads_to_be_shown` and
     * `decision_reason` only when present.
     */
    fun analyticsParams(): Map<String, String> =
        LinkedHashMap<String, String>().apply {
            put("decision", decision)
            put("legacy_decision", legacyDecision)
            reason?.let { put("decision_reason", it) }
            if (servedSlots.isNotEmpty()) {
                // Joined with commas and no spaces, e.g. ["top", "mid"] becomes "top,mid"; an
                // empty list leaves the key out instead of sending an empty value.
                put("ads_to_be_shown", servedSlots.joinToString(","))
            }
        }

    companion object {
        /** Reason-slug prefix for duration-adjusted decisions. */
        const val DURATION_ADJUSTED_REASON_PREFIX: String = "duration_adjusted_"
    }
}
