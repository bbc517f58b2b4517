package com.eldatec.libs.ads.core.domain.auctions

/**
 * Configuration for real-time bidding, which includes a flag to enable bidding and a list of providers.
 *
 * @property enabled Boolean flag indicating if RTB is enabled
 * @property providers List of providers eligible for RTB
 */
data class RealTimeBidding(
    val enabled: Boolean,
    val providers: List<Provider>
)
