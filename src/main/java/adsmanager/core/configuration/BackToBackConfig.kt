package adsmanager.core.configuration

import adsmanager.core.api.AdNetwork
import kotlinx.serialization.Serializable

/**
 * Only enabled has no default, so kotlinx.serialization rejects input missing it, while any other
 * absent field takes the default shown.
 */
@Serializable
data class BackToBackConfig(
    val enabled: Boolean,
    val thresholdType: SwapThresholdType = SwapThresholdType.PERCENTAGE,
    val adsAmount: Int = 2,
    val secondsToSkip: Int = 5,
    val forceCloseDelaySeconds: Int = 35,
    val fixedThresholdValue: Double = 0.01,
    val percentageThresholdValue: Double = 0.15,
    val blockedAdNetworkNames: List<String> = emptyList(),
    val allowRewardedAds: Boolean = false,
    val weight: Double = 1.0
) {
    /**
     * Converts blockedAdNetworkNames in list order on every call, keeping duplicates, so one name
     * yields one AdNetwork entry each time.
     */
    fun blockedAdNetworks(): List<AdNetwork> =
        blockedAdNetworkNames.map { AdNetwork.fromString(it) }
}
