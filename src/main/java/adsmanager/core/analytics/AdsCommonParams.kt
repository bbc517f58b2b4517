/*
 * Gathers shared ad settings and flattens them into a string map for analytics, writing optional
 * values only when present.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdType

data class AdsCommonParams(
    val mediation: String,
    val type: AdType,
    val adUnit: String?,
    val provider: String?,
    val bidFloor: Double?,
    val bidFloorParams: BidFloorParams?,
    val bidFloorBaseEcpmValue: Double? = null,
    val bidCeiling: Double? = null,
    val bidCeilingParams: BidCeilingParams? = null
) {
    /**
     * Computed on every read rather than stored, so each access builds a new map.
     */
    val dictionary: Map<String, String> get() {
        val map = mutableMapOf<String, String>()

        map["mediation"] = mediation
        map["type"] = type.stringValue
        bidFloor?.let { map["bid_floor"] = it.toString() }
        bidFloorBaseEcpmValue?.let { map["bid_floor_base_ecpm_value"] = it.toString() }
        bidCeiling?.let { map["bid_ceiling"] = it.toString() }
        // An empty provider is skipped like null, but an empty adUnit is still written.
        provider?.let { if (it.isNotEmpty()) map["provider"] = it }
        adUnit?.let { map["provider_placement_id"] = it }
        // Merged last, so any returned key replaces an earlier entry with that name, and ceiling
        // keys override floor keys.
        bidFloorParams?.let { map.putAll(it.analyticsParams()) }
        bidCeilingParams?.let { map.putAll(it.analyticsParams()) }
        return map
    }
}
