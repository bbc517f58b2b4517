package adsmanager.core.internal

import adsmanager.core.api.AdType

/**
 * Snapshot of the BidFloor inputs: global fields plus one
 * [BidFloorAdTypeDebug] slot per `adType`.
 */
data class BidFloorDebugSnapshot(
    val region: String?,
    val previousSessionAnyTypeEcpm: Double,
    val perAdType: Map<AdType, BidFloorAdTypeDebug>,
    val deviceHasAdId: Boolean? = null
)
