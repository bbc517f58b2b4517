package adsmanager.core.mediation.aps

import adsmanager.core.api.AdType

/**
 * One Amazon bid request: the slot to bid on, its size and the mediation the bid is for.
 */
data class ApsBidRequest(
    val adType: AdType,
    val slotUuid: String,
    val width: Int,
    val height: Int,
    val isVideo: Boolean,
    val network: ApsNetwork,
)
