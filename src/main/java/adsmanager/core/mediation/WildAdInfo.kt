package adsmanager.core.mediation

import adsmanager.core.api.AdNetwork
import adsmanager.core.api.AdType
import adsmanager.core.configuration.MediationId

/**
 * Every field has a default, so an empty instance reports zero revenue, an unknown network and the
 * interstitial type. The var fields take part in equals and hashCode, so changing one alters both.
 * A revenue of 0.002 gives an ecpm of 2.0.
 */
data class WildAdInfo(
    val mediationId: MediationId = MediationId.HEADLESS,
    val adNetworkName: String = "",
    val adNetwork: AdNetwork = AdNetwork.UNKNOWN,
    val revenue: Double = 0.0,
    val precision: String = "",
    val adUnitId: String = "",
    val internalParams: Map<String, String> = emptyMap(),
    val adType: AdType = AdType.INTERSTITIAL,
    val creativeId: String = "",
    val waterfallParams: Map<String, String> = emptyMap(),
    val bidFloor: Double? = null,
    val ecpmBase: Double? = null,
    val bidFloorHistory: List<Double>? = null,
    // The ad format that was actually served; null when it is not known.
    val servedAdType: AdType? = null,
    val adNetworkPlacement: String = "",
    val requestLatencyMillis: Long? = null,
    val timeToLiveMillis: Long? = null,
    var cacheAttemptId: String? = null,
    var bidCeiling: Double? = null,
    var cachedAtMs: Long? = null
) {
    // Revenue expressed per thousand impressions.
    val ecpm: Double get() = revenue * 1000.0

    // Served format when known; the declared format otherwise.
    val reportedAdType: AdType get() = servedAdType ?: adType
}
