/*
 * Holds serializable bid-floor settings, where every field but enabled has a default that fills in
 * when it is absent, and the optional multiplier is read through servedAdIdMultiplier.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Only enabled is required, so decoding without it fails. For example, an adIdMultiplier of 0.5 is
 * kept, but servedAdIdMultiplier returns null, while 1.0 passes through.
 */
@Serializable
data class BidFloorConfig(
    val enabled: Boolean,
    val baseEcpmCalculation: BaseEcpmCalculation = BaseEcpmCalculation.AUTO,
    val algorithm: BidFloorAlgorithm = BidFloorAlgorithm.DYNAMIC,
    val dynamicBidFloorConfig: DynamicBidFloorConfig = DynamicBidFloorConfig(),
    val corridorsBidFloorConfig: CorridorsBidFloorConfig = CorridorsBidFloorConfig(),
    val allowZeroBidFloor: Boolean = true,
    val ecpmUserFloorConfig: EcpmUserFloorConfig = EcpmUserFloorConfig(),
    val preserveBidFloorOnConnectionError: Boolean = false,
    val defaultBaseEcpmConfig: DefaultBaseEcpmConfig = DefaultBaseEcpmConfig(),
    val adIdMultiplier: Double? = null,
) {
    /** The ad-id multiplier the floor uses: one below 1 (or NaN) is ignored. */
    val servedAdIdMultiplier: Double?
        get() = adIdMultiplier?.takeIf { it >= 1.0 }
}
