/*
 * Flattens a bid floor configuration into string key-value pairs for analytics events, together
 * with the base ECPM calculation that was actually resolved for it. Some keys are always present.
 * Others depend on the floor algorithm, on whether a first attempt gain is available and on
 * whether the user ECPM floor is enabled.
 */
package adsmanager.core.analytics

import adsmanager.core.configuration.BaseEcpmCalculation
import adsmanager.core.configuration.BidFloorAlgorithm
import adsmanager.core.configuration.BidFloorConfig

/** Consolidated parameters for bid floor configuration and resolved base ECPM calculation. */
data class BidFloorParams(
    val bidFloorConfig: BidFloorConfig,
    val resolvedBaseEcpmCalculation: BaseEcpmCalculation = bidFloorConfig.baseEcpmCalculation,
    val hasAdId: Boolean? = null,
) {
    /**
     * Reports resolvedBaseEcpmCalculation rather than the calculation field in the config. A
     * caller-supplied value therefore replaces the configured one in analytics, while the default
     * makes the two identical.
     */
    fun analyticsParams(): Map<String, String> =
        mutableMapOf<String, String>().apply {
            put("bid_floor_enabled", bidFloorConfig.enabled.toString())
            put("bid_floor_algorithm", bidFloorConfig.algorithm.toString())
            put("bid_floor_base_ecpm_calculation", resolvedBaseEcpmCalculation.toString())
            // Only DYNAMIC and CORRIDORS add algorithm-specific keys: the three dynamic tuning
            // values, or the corridor settings respectively.
            when (bidFloorConfig.algorithm) {
                BidFloorAlgorithm.DYNAMIC -> {
                    put("bid_floor_dynamic_gain", bidFloorConfig.dynamicBidFloorConfig.gain.toString())
                    put("bid_floor_dynamic_decay", bidFloorConfig.dynamicBidFloorConfig.decay.toString())
                    put(
                        "bid_floor_dynamic_max_retries",
                        bidFloorConfig.dynamicBidFloorConfig.maxRetries
                            .toString(),
                    )
                }
                BidFloorAlgorithm.CORRIDORS -> {
                    put("bid_floor_corridor_optimize_enabled", bidFloorConfig.corridorsBidFloorConfig.optimizeStartIndex.toString())
                    // Picks the corridor list for the configured segment. If the segment has no
                    // entry, an empty list is reported, rendered as "[]".
                    val corridorValues = bidFloorConfig.corridorsBidFloorConfig.corridors[bidFloorConfig.corridorsBidFloorConfig.segment] ?: emptyList()
                    put("bid_floor_corridor_values", corridorValues.toString())
                }
            }
            put("bid_floor_allow_zero", bidFloorConfig.allowZeroBidFloor.toString())

            val defaultBaseEcpmConfig = bidFloorConfig.defaultBaseEcpmConfig
            put("bid_floor_static_fallback_enabled", defaultBaseEcpmConfig.staticEcpmFallbackConfig.enabled.toString())
            put("bid_floor_default_previous_session_fallback", defaultBaseEcpmConfig.previousSessionFallback.toString())
            defaultBaseEcpmConfig.validFirstAttemptGain?.let { gain ->
                put("bid_floor_default_first_attempt_gain", gain.toDouble().toString())
            }

            val ecpmUserFloor = bidFloorConfig.ecpmUserFloorConfig
            put("bid_floor_ecpm_user_floor_enabled", ecpmUserFloor.enabled.toString())
            // The enabled flag is always written, but the percentile, minimum show percentage,
            // minimum history and list size are added only when the user floor is enabled.
            if (ecpmUserFloor.enabled) {
                put("bid_floor_ecpm_user_floor_percentile", ecpmUserFloor.percentile.toString())
                put("bid_floor_ecpm_user_floor_min_show_percentage", ecpmUserFloor.minShowPercentage.toString())
                put("bid_floor_ecpm_user_floor_min_history", ecpmUserFloor.minHistory.toString())
                put("bid_floor_ecpm_user_floor_list_size", ecpmUserFloor.listSize.toString())
            }
        }
}
