/*
 * Holds the outcome of a duration-adjusted slot evaluation and flattens it into string analytics
 * parameters. Each call to analyticsParams builds a new map: served, champion and bundle fields
 * appear only when present or non-empty, counters and config values always appear, then each slot
 * adds two keys. The enabled, applied, swap, pair flags, decision and reason fields are not
 * written to the map.
 */
package adsmanager.core.analytics

import java.util.Locale

data class DurationAdjustedReport(
    val enabled: Boolean,
    var applied: Boolean,
    val swapEnabled: Boolean,
    val intIntEnabled: Boolean,
    val intRvEnabled: Boolean,
    val rvRvEnabled: Boolean,
    val decision: String,
    val reason: String,
    val servedSlots: List<String>,
    val championSlot: String?,
    val bundleScore: Double?,
    val bundleSlots: List<String>,
    val chainsEvaluated: Int,
    val backToBackWithRewardedEnabled: Boolean,
    val exponentialHalfLifeSeconds: Double,
    val decayShape: String,
    val hyperbolicHalfLifeSeconds: Double,
    val backToBackExtraAdTimePenaltySeconds: Double,
    val paramClamped: Boolean,
    val slots: List<Slot>,
) {
    data class Slot(
        val name: String,
        val score: Double,
        val eligible: Boolean,
    )

    fun analyticsParams(): Map<String, String> {
        val p = mutableMapOf<String, String>()
        if (servedSlots.isNotEmpty()) {
            p["duration_adjusted_served_slots"] = servedSlots.joinToString(",")
        }
        championSlot?.let { p["duration_adjusted_champion_slot"] = it }
        bundleScore?.let { p["duration_adjusted_bundle_score"] = fixed(it) }
        if (bundleSlots.isNotEmpty()) {
            p["duration_adjusted_bundle_slots"] = bundleSlots.joinToString(",")
        }
        p["duration_adjusted_chains_evaluated"] = chainsEvaluated.toString()
        p["duration_adjusted_back_to_back_with_rewarded_enabled"] =
            backToBackWithRewardedEnabled.toString()
        /**
         * Config doubles use toString, so 30.0 renders as "30.0", unlike the nine-decimal scores
         * from fixed.
         */
        p["duration_adjusted_config_exponential_half_life_seconds"] =
            exponentialHalfLifeSeconds.toString()
        p["duration_adjusted_config_decay_shape"] = decayShape
        p["duration_adjusted_config_hyperbolic_half_life_seconds"] =
            hyperbolicHalfLifeSeconds.toString()
        p["duration_adjusted_config_back_to_back_extra_ad_time_penalty_seconds"] =
            backToBackExtraAdTimePenaltySeconds.toString()
        p["duration_adjusted_config_clamp_parameters"] = paramClamped.toString()
        for (slot in slots) {
            // Keys are prefixed by the slot name, so slot "int" yields
            // "int_duration_adjusted_revenue"; slots with a duplicate name overwrite earlier
            // entries.
            p["${slot.name}_duration_adjusted_revenue"] = fixed(slot.score)
            p["${slot.name}_duration_adjusted_eligible"] = slot.eligible.toString()
        }
        return p
    }

    /**
     * Locale.ROOT keeps a dot decimal separator whatever the device locale; 0.5 renders as
     * "0.500000000".
     */
    private fun fixed(value: Double): String =
        String.format(Locale.ROOT, "%.9f", value)
}
