/*
 * Serializable impression settings, with the revenue callback on and the display fallback off by
 * default, using a 200 ms timeout.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class ImpressionTriggerConfig(
    val useRevenueCallback: Boolean = true,
    val displayFallbackEnabled: Boolean = false,
    val displayFallbackTimeoutMs: Long = 200,
)
