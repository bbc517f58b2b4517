package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Configuration for preferring rewarded ads over back-to-back ads.
 *
 * @property enabled Whether to prefer rewarded ads over back-to-back
 * @property thresholdType Type of swap threshold to use
 * @property fixedThresholdValue Fixed threshold value
 * @property percentageThresholdValue Percentage threshold value
 */
@Serializable
data class PreferRewardedOverBackToBackConfig(
    val enabled: Boolean = false,
    val thresholdType: SwapThresholdType = SwapThresholdType.PERCENTAGE,
    val fixedThresholdValue: Double = 0.0,
    val percentageThresholdValue: Double = 0.0
)
