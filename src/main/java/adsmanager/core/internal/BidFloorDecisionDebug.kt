package adsmanager.core.internal

/**
 * How the last bid floor of an ad type was chosen, for the debug panel.
 */
data class BidFloorDecisionDebug(
    val attempt: Int,
    val min: Double,
    val baseSource: String,
    val hasAdId: Boolean?,
    val adIdMultiplier: Double?,
    val max: Double,
)
