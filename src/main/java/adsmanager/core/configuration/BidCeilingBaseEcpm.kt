package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Which cached eCPM value is used as the base for the `MULTIPLIER` bid-ceiling algorithm.
 */
@Serializable
enum class BidCeilingBaseEcpm {
    /** The first cached eCPM. */
    FIRST_CACHED,

    /** The most recently cached eCPM. */
    LAST_CACHED,

    /** The eCPM of the last paid impression. */
    LAST_PAID,
}
