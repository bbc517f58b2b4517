/*
 * Carries the details of one displayed ad, given field by field or taken from a banner opportunity
 * and its ad info, and flattens them into a string-keyed, string-valued map through the dictionary
 * property. Numbers and nullable values become text either at construction or when the map is
 * built.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdType
import adsmanager.core.mediation.WildAdInfo

data class AdsViewParams(
    val placement: String,
    val placementAdType: AdType,
    val providerName: String,
    val adUnit: String,
    val revenue: Double,
    val mediation: String,
    val opportunityId: String,
    val adType: AdType,
    val creativeId: String,
    val ecpmBase: String? = null,
    val bidFloor: String? = null,
    val bidCeiling: String? = null,
    val bidFloorHistory: List<Double>? = null,
    val customParams: Map<String, String> = emptyMap(),
    val cacheAttemptId: String? = null
) {
    /** The view params of a banner [adInfo] shown for [opportunity]. */
    constructor(opportunity: BannerViewOpportunity, adInfo: WildAdInfo) : this(
        placement = opportunity.placementName,
        placementAdType = opportunity.adType,
        providerName = adInfo.adNetworkName,
        adUnit = adInfo.adUnitId,
        revenue = adInfo.revenue,
        mediation = adInfo.mediationId.toString(),
        opportunityId = opportunity.id.toString(),
        adType = adInfo.reportedAdType,
        creativeId = adInfo.creativeId,
        ecpmBase = adInfo.ecpmBase?.toString(),
        bidFloor = adInfo.bidFloor?.toString(),
        bidCeiling = adInfo.bidCeiling?.toString(),
        bidFloorHistory = adInfo.bidFloorHistory,
        cacheAttemptId = adInfo.cacheAttemptId,
    )

    /**
     * Joins the values with commas and no spaces inside square brackets, so listOf(0.5, 2.0)
     * becomes "[0.5,2.0]" and an empty list becomes "[]".
     */
    private fun formatDoubleList(bidFloorHistory: List<Double>): String {
        return bidFloorHistory.joinToString(prefix = "[", postfix = "]", separator = ",")
    }

    /**
     * Builds a fresh mutable map on every read, with ten keys that are always present; ecpm is
     * revenue times 1000, so a revenue of 0.5 gives "500.0".
     */
    val dictionary: Map<String, String> get() {
        val dict = mutableMapOf(
            "placement" to placement,
            "placement_ad_type" to placementAdType.stringValue,
            "provider" to providerName,
            "revenue" to revenue.toString(),
            "ecpm" to (revenue * 1000).toString(),
            "mediation" to mediation,
            "type" to adType.stringValue,
            "opportunity_id" to opportunityId,
            "provider_placement_id" to adUnit,
            "creative_id" to creativeId
        )
        
        // Optional keys are added only for non-null values, so a missing value leaves its key out
        // rather than storing any text for it.
        cacheAttemptId?.let { 
            dict["cache_attempt_id"] = it 
        }
        ecpmBase?.let { 
            dict["ecpm_base"] = it 
        }
        bidFloor?.let { 
            dict["bid_floor"] = it 
        }
        bidCeiling?.let { 
            dict["bid_ceiling"] = it 
        }
        bidFloorHistory?.let { 
            dict["bid_floor_history"] = formatDoubleList(it) 
        }
        
        return dict
    }
}
