package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Remote bid-ceiling configuration.
 */
@Serializable
data class BidCeilingConfig(
    /** Whether the bid ceiling is enabled. */
    val enabled: Boolean = false,
    val algorithm: BidCeilingAlgorithm = BidCeilingAlgorithm.MULTIPLIER,
    /** Base eCPM source for the `MULTIPLIER` algorithm. */
    val baseEcpm: BidCeilingBaseEcpm = BidCeilingBaseEcpm.FIRST_CACHED,
    /** Multiplier applied to the base eCPM when `algorithm = MULTIPLIER`. */
    val multiplier: Double = 2.0,
    /** Fixed ceiling value used when `algorithm = ABSOLUTE`. */
    val fixedValue: Double = 0.0,
    /** Per-ad-unit overrides keyed by ad unit id. */
    val adUnits: Map<String, BidCeilingAdUnitOverride> = emptyMap(),
)
