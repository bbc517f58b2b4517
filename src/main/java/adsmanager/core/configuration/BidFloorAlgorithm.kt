package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Available bid-floor calculation algorithms.
 */
@Serializable
enum class BidFloorAlgorithm {
    /** Floor taken from corridor tables. */
    CORRIDORS,

    /** Floor computed dynamically. */
    DYNAMIC,
}
