/*
 * Holds the settings for one interstitial ad placement as an immutable, serializable value; most
 * fields implement IFullScreenPlacementConfig, while the rewarded-fallback and idle-trigger fields
 * exist only here.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization fills any field missing from the input
 * with it; decoding {} yields an enabled placement with maxImpressionsPerDayEnabled and
 * enableTimerBetweenImpressions false, and both AdSwapConfig and BackToBackConfig built with
 * false.
 */
@Serializable
data class InterstitialPlacementConfig(
    override val enabled: Boolean = true,
    override val maxImpressionsPerDay: Int = 10,
    override val maxImpressionsPerDayEnabled: Boolean = false,
    override val enabledOnFirstSession: Boolean = true,
    override val enabledForPayingUser: Boolean = false,
    override val triggerWhenBackFromBackground: Boolean = false,
    override val minTimeOnBackground: Int = 120,
    override val minIntervalBetweenImpressions: Int = 10,
    override val shouldResetImpressionTimer: Boolean = true,
    override val enableTimerBetweenImpressions: Boolean = false,
    override val adTypeSwapConfig: AdSwapConfig = AdSwapConfig(false),
    override val backToBackConfig: BackToBackConfig = BackToBackConfig(false),
    val enableFallbackToRewarded: Boolean = true,
    val preferRewardedOverBackToBackConfig: PreferRewardedOverBackToBackConfig = PreferRewardedOverBackToBackConfig(),
    override val delayToShowAd: Int = 0,
    override val forceCloseEnabled: Boolean = false,
    override val forceCloseDelaySeconds: Int = 35,
    override val forceCloseBlockedAdNetworkNames: List<String> = emptyList(),
    val triggerWhenIdle: Boolean = false,
    val idleSeconds: Int = 30,
    val idlePausesWhileTouching: Boolean = true,
) : IFullScreenPlacementConfig
