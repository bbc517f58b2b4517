/*
 * Serializable banner bid floor settings with every field defaulted, so a partial or empty config
 * still decodes.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class BannerBidFloorConfig(
    val enabled: Boolean = false,
    val gain: Double = 1.0,
    val decay: Double = 0.90,
    val maxRetries: Int = 5,
    val previousSessionMultiplier: Double = 1.0,
    val displaySeconds: Int = 5,
    val attemptDelaySeconds: Int = 0,
    val retryTimeoutSeconds: Int = 15,
)
