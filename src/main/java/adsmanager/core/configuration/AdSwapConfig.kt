/*
 * Serializable settings for ad swapping: an on/off flag, a threshold type with fixed and
 * percentage values, a weight, and blocked ad networks kept as names.
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdNetwork
import kotlinx.serialization.Serializable

@Serializable
data class AdSwapConfig(
    val enabled: Boolean,
    val thresholdType: SwapThresholdType = SwapThresholdType.PERCENTAGE,
    val fixedThresholdValue: Double = 0.01,
    val percentageThresholdValue: Double = 0.15,
    val blockedAdNetworkNames: List<String> = emptyList(),
    val weight: Double = 1.0,
) {
    /**
     * Maps the names anew on each call, in list order, keeping duplicates; how an unknown name is
     * handled is up to AdNetwork.fromString.
     */
    fun blockedAdNetworks(): List<AdNetwork> =
        blockedAdNetworkNames.map { AdNetwork.fromString(it) }
}
