package adsmanager.core.analytics

/**
 * Per-call report for the banner-adjusted waterfall strategy, flattened into analytics parameters by
 * [analyticsParams].
 *
 * Absence rules (see [analyticsParams]): the champion, reorder and gate keys are only emitted when their value is
 * non-null; the two multiplier keys are always emitted; per-slot `{name}_banner_adjusted_revenue` /
 * `{name}_banner_adjusted_eligible` keys are emitted only for slots marked present, each only when its value is
 * non-null.
 */
data class BannerAdjustedReport(
    val enabled: Boolean,
    var applied: Boolean,
    val rewardedPlacement: Boolean,
    val basisUsable: Boolean,
    /** One of the DECISION_* constants. */
    val decision: String,
    /** One of the REASON_* constants, or null. */
    val reason: String?,
    val servedSlots: List<String>,
    val championInterstitial: Int?,
    val championRewarded: Int?,
    val reorderFlippedInterstitial: Boolean?,
    val reorderFlippedRewarded: Boolean?,
    val swapGate: Boolean?,
    val backToBackGate: Boolean?,
    val swapMultiplier: Double,
    val backToBackMultiplier: Double,
    val slots: List<BannerAdjustedSlot>
) {
    /**
     * buildMap keeps insertion order, so keys iterate in the order written here.
     */
    fun analyticsParams(): Map<String, String> = buildMap {
        championInterstitial?.let { put("banner_adjusted_champion_interstitial", it.toString()) }
        championRewarded?.let { put("banner_adjusted_champion_rewarded_video", it.toString()) }
        reorderFlippedInterstitial?.let { put("banner_adjusted_reorder_interstitial", it.toString()) }
        reorderFlippedRewarded?.let { put("banner_adjusted_reorder_rewarded_video", it.toString()) }
        swapGate?.let { put("banner_adjusted_swap_gate_result", it.toString()) }
        backToBackGate?.let { put("banner_adjusted_b2b_gate_result", it.toString()) }
        // Doubles render via toString, so 1.5 becomes "1.5" and 2 becomes "2.0".
        put("banner_adjusted_config_swap_multiplier", swapMultiplier.toString())
        put("banner_adjusted_config_back_to_back_multiplier", backToBackMultiplier.toString())
        // Gated on `present`, not on a field's value alone.
        slots.filter { it.present }.forEach { slot ->
            slot.value?.let { put("${slot.name}_banner_adjusted_revenue", it.toString()) }
            // Revenue and eligibility are emitted independently, so a present slot with both null
            // adds no keys. Keys come only from the slot name, so if two present slots share a
            // name, the later one overwrites the earlier.
            slot.eligible?.let { put("${slot.name}_banner_adjusted_eligible", it.toString()) }
        }
    }

    /**
     * REASON_NO_FILL and DECISION_NO_FILL share the value "no_fill", but they fill separate fields
     * (reason and decision), so they never collide.
     */
    companion object {
        const val REASON_LEGACY = "legacy"
        const val REASON_NO_FILL = "no_fill"
        const val REASON_SKIP_NO_BANNERS = "skip_no_banners"
        const val DECISION_INT = "int"
        const val DECISION_RV = "rv"
        const val DECISION_B2B = "b2b"
        const val DECISION_NO_VIDEO = "no_video"
        const val DECISION_NO_FILL = "no_fill"
    }
}
