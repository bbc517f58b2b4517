package adsmanager.core.internal

/**
 * Per-`adType` slot in the BidFloor debug snapshot.
 * Captures the inputs and the computed `resolvedBaseEcpm`.
 */
data class BidFloorAdTypeDebug(
    val enabled: Boolean,
    val overridden: Boolean,
    val baseEcpmCalculation: String,
    val algorithm: String,
    val previousSessionFallback: String,
    val previousSessionMultiplier: Double,
    val firstAttemptGain: Double?,
    val staticFallbackEnabled: Boolean,
    val lastImpressionEcpm: Double,
    val impressionCount: Int,
    val meanImpressionEcpm: Double,
    val lastCachedEcpm: Double,
    val cachedCount: Int,
    val meanCachedEcpm: Double,
    val storedShownEcpm: Double,
    val storedCachedEcpm: Double,
    val resolvedBaseEcpm: Double,
    val adIdMultiplier: Double? = null,
    val staticTableEcpm: Double? = null,
    val firstDecision: BidFloorDecisionDebug? = null,
    val lastDecision: BidFloorDecisionDebug? = null
)
