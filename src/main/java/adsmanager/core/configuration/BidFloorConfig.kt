package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Only enabled has no default, so serialized input must supply it; any other missing field decodes
 * to the default shown.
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
    val defaultBaseEcpmConfig: DefaultBaseEcpmConfig = DefaultBaseEcpmConfig()
)
