package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Available bid-ceiling calculation algorithms.
 */
@Serializable
enum class BidCeilingAlgorithm {
    /** Ceiling derived from a base eCPM scaled by a multiplier. */
    MULTIPLIER,

    /** Ceiling given as a fixed value. */
    ABSOLUTE,
}
