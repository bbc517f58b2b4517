/*
 * Holds a per-placement override of rewarded ad settings in which every field is optional, and
 * resolves it against a complete global RewardedPlacementConfig. Fields left out of the serialized
 * input stay null, and toConfig replaces each null with the global field of the same name. Any
 * non-null value wins, including false, 0 or an empty list, so the caller needs the global config
 * before it can resolve an override.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization treats each key as optional when
 * decoding.
 */
@Serializable
data class NullableRewardedPlacementConfig(
    override val enabled: Boolean? = null,
    override val maxImpressionsPerDay: Int? = null,
    override val maxImpressionsPerDayEnabled: Boolean? = null,
    override val enabledOnFirstSession: Boolean? = null,
    override val enabledForPayingUser: Boolean? = null,
    override val triggerWhenBackFromBackground: Boolean? = null,
    override val minTimeOnBackground: Int? = null,
    override val minIntervalBetweenImpressions: Int? = null,
    override val shouldResetImpressionTimer: Boolean? = null,
    override val enableTimerBetweenImpressions: Boolean? = null,

    override val adTypeSwapConfig: AdSwapConfig? = null,
    override val backToBackConfig: BackToBackConfig? = null,

    val enableFallbackToInterstitial: Boolean? = null,
    val delayToTriggerRewardCallback: Int? = null,

    override val delayToShowAd: Int? = null,
    override val forceCloseEnabled: Boolean? = null,
    override val forceCloseDelaySeconds: Int? = null,
    override val forceCloseBlockedAdNetworkNames: List<String>? = null,
) : INullableFullScreenPlacementConfig {

    /**
     * The result is built one field at a time, with no merging inside a field. For example, with
     * enabled = false and maxImpressionsPerDay = null here, and enabled = true with
     * maxImpressionsPerDay = 5 globally, the result has enabled = false and maxImpressionsPerDay =
     * 5. A non-null adTypeSwapConfig, backToBackConfig or list replaces the global value as a
     * whole.
     */
    fun toConfig(globalRewardedPlacementConfig: RewardedPlacementConfig): RewardedPlacementConfig {
        // All 18 constructor properties are passed here, each with the elvis fallback. A property
        // added to the class but not passed here would never affect the resolved config.
        return RewardedPlacementConfig(
            enabled = enabled ?: globalRewardedPlacementConfig.enabled,
            maxImpressionsPerDay = maxImpressionsPerDay ?: globalRewardedPlacementConfig.maxImpressionsPerDay,
            maxImpressionsPerDayEnabled = maxImpressionsPerDayEnabled ?: globalRewardedPlacementConfig.maxImpressionsPerDayEnabled,
            enabledOnFirstSession = enabledOnFirstSession ?: globalRewardedPlacementConfig.enabledOnFirstSession,
            enabledForPayingUser = enabledForPayingUser ?: globalRewardedPlacementConfig.enabledForPayingUser,
            triggerWhenBackFromBackground = triggerWhenBackFromBackground ?: globalRewardedPlacementConfig.triggerWhenBackFromBackground,
            minTimeOnBackground = minTimeOnBackground ?: globalRewardedPlacementConfig.minTimeOnBackground,
            minIntervalBetweenImpressions = minIntervalBetweenImpressions ?: globalRewardedPlacementConfig.minIntervalBetweenImpressions,
            shouldResetImpressionTimer = shouldResetImpressionTimer ?: globalRewardedPlacementConfig.shouldResetImpressionTimer,
            enableTimerBetweenImpressions = enableTimerBetweenImpressions ?: globalRewardedPlacementConfig.enableTimerBetweenImpressions,
            adTypeSwapConfig = adTypeSwapConfig ?: globalRewardedPlacementConfig.adTypeSwapConfig,
            backToBackConfig = backToBackConfig ?: globalRewardedPlacementConfig.backToBackConfig,
            enableFallbackToInterstitial = enableFallbackToInterstitial ?: globalRewardedPlacementConfig.enableFallbackToInterstitial,
            delayToTriggerRewardCallback = delayToTriggerRewardCallback ?: globalRewardedPlacementConfig.delayToTriggerRewardCallback,
            delayToShowAd = delayToShowAd ?: globalRewardedPlacementConfig.delayToShowAd,
            forceCloseEnabled = forceCloseEnabled ?: globalRewardedPlacementConfig.forceCloseEnabled,
            forceCloseDelaySeconds = forceCloseDelaySeconds ?: globalRewardedPlacementConfig.forceCloseDelaySeconds,
            forceCloseBlockedAdNetworkNames = forceCloseBlockedAdNetworkNames ?: globalRewardedPlacementConfig.forceCloseBlockedAdNetworkNames,
        )
    }
}
