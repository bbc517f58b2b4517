/*
 * Serializable per-ad-unit settings keyed by an id, where omitted flags default to enabled and not
 * disabled.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class AdUnitConfig(
    val adUnitId: String,
    val isEnabled: Boolean = true,
    val isEnabledWithBidFloor: Boolean = true,
    val disableMaxAutoRetries: Boolean = false,
    val disableMaxB2bLoad: Boolean = false,
)
