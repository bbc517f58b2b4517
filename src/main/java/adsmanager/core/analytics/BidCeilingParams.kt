/*
 * Flattens a bid ceiling configuration into string key-value pairs for analytics events.
 */
package adsmanager.core.analytics

import adsmanager.core.configuration.BidCeilingAlgorithm
import adsmanager.core.configuration.BidCeilingConfig

/** Consolidated parameters for bid ceiling configuration. */
data class BidCeilingParams(val bidCeilingConfig: BidCeilingConfig) {
    /**
     * Every value is formatted with toString. The enabled, algorithm, base ECPM and multiplier
     * keys are always written. The fixed value is added only for the ABSOLUTE algorithm, which
     * gives five entries then and four otherwise.
     */
    fun analyticsParams(): Map<String, String> =
        mutableMapOf<String, String>().apply {
            put("bid_ceiling_enabled", bidCeilingConfig.enabled.toString())
            put("bid_ceiling_algorithm", bidCeilingConfig.algorithm.toString())
            put("bid_ceiling_base_ecpm", bidCeilingConfig.baseEcpm.toString())
            put("bid_ceiling_multiplier", bidCeilingConfig.multiplier.toString())
            if (bidCeilingConfig.algorithm == BidCeilingAlgorithm.ABSOLUTE) {
                put("bid_ceiling_fixed_value", bidCeilingConfig.fixedValue.toString())
            }
        }
}
