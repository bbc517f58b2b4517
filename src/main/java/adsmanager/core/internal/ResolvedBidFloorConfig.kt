/*
 * An immutable holder that pairs a BidFloorConfig with an overridden flag; as a data class,
 * equality compares both.
 */
package adsmanager.core.internal

import adsmanager.core.configuration.BidFloorConfig

internal data class ResolvedBidFloorConfig(
    val config: BidFloorConfig,
    val overridden: Boolean
)
