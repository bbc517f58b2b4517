package adsmanager.core.internal

/**
 * Computed bid floor for one banner floor attempt.
 *
 * @property bidFloor Final price floor for this attempt.
 * @property baseEcpm The ecpm the formula anchored on for this attempt.
 * @property base Which anchor was used.
 */
internal data class BannerBidFloor(
    val bidFloor: Double,
    val baseEcpm: Double,
    val base: BannerFloorBase,
)
