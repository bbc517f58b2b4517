package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so an override with nothing set yields the base config's values
 * unchanged.
 */
@Serializable
data class BidCeilingAdUnitOverride(
    val enabled: Boolean? = null,
    val algorithm: BidCeilingAlgorithm? = null,
    val baseEcpm: BidCeilingBaseEcpm? = null,
    val multiplier: Double? = null,
    val fixedValue: Double? = null,
) {
    // Each non-null field of this override replaces the matching value of the base config.
    fun toConfig(base: BidCeilingConfig): BidCeilingConfig = BidCeilingConfig(
        enabled = enabled ?: base.enabled,
        algorithm = algorithm ?: base.algorithm,
        baseEcpm = baseEcpm ?: base.baseEcpm,
        multiplier = multiplier ?: base.multiplier,
        fixedValue = fixedValue ?: base.fixedValue,
    )
}
