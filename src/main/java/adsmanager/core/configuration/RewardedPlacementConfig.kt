package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Configuration class for rewarded placements
 */
@Serializable
data class RewardedPlacementConfig(
    override val enabled: Boolean = true,
    override val maxImpressionsPerDay: Int = 10,
    override val maxImpressionsPerDayEnabled: Boolean = false,
    override val enabledOnFirstSession: Boolean = true,
    override val enabledForPayingUser: Boolean = true,
    override val triggerWhenBackFromBackground: Boolean = false,
    override val minTimeOnBackground: Int = 120,
    override val minIntervalBetweenImpressions: Int = 10,
    override val shouldResetImpressionTimer: Boolean = true,
    override val enableTimerBetweenImpressions: Boolean = false,
    override val adTypeSwapConfig: AdSwapConfig = AdSwapConfig(
        enabled = true,
        thresholdType = SwapThresholdType.PERCENTAGE,
        percentageThresholdValue = 0.0,
        fixedThresholdValue = 0.0
    ),
    override val backToBackConfig: BackToBackConfig = BackToBackConfig(
        enabled = false
    ),

    // Rewarded-specific fields
    val enableFallbackToInterstitial: Boolean = true,
    val delayToTriggerRewardCallback: Int = 0,

    // IFullScreenPlacementConfig fields
    override val delayToShowAd: Int = 0,
    override val forceCloseEnabled: Boolean = false,
    override val forceCloseDelaySeconds: Int = 35,
    override val forceCloseBlockedAdNetworkNames: List<String> = emptyList()
) : IFullScreenPlacementConfig
