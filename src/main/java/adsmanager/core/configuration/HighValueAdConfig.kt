/*
 * Holds the minimum revenue for a high-value ad. A NaN, infinite, zero or negative setting falls
 * back to 1.0 USD.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class HighValueAdConfig(
    val minRevenueUsd: Double = DEFAULT_MIN_REVENUE_USD,
) {
    val effectiveMinRevenueUsd: Double
        get() = minRevenueUsd.takeIf { it.isFinite() && it > 0.0 } ?: DEFAULT_MIN_REVENUE_USD

    companion object {
        const val DEFAULT_MIN_REVENUE_USD = 1.0
    }
}
