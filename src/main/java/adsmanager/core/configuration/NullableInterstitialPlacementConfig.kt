/*
 * Holds per-placement interstitial settings in which every field may be null, meaning "not set for
 * this placement". The caller passes a fully resolved global InterstitialPlacementConfig to
 * toConfig, which builds a complete config field by field. A value set here wins, and a null takes
 * the global value. The three idle fields are the exception: their nulls fall back to
 * IDLE_DEFAULTS instead of the global argument.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so a serialized payload may leave out any key. A
 * missing key decodes to null and is then inherited in toConfig.
 */
@Serializable
public data class NullableInterstitialPlacementConfig(
    public override val enabled: Boolean? = null,
    public override val maxImpressionsPerDay: Int? = null,
    public override val maxImpressionsPerDayEnabled: Boolean? = null,
    public override val enabledOnFirstSession: Boolean? = null,
    public override val enabledForPayingUser: Boolean? = null,
    public override val triggerWhenBackFromBackground: Boolean? = null,
    public override val minTimeOnBackground: Int? = null,
    public override val minIntervalBetweenImpressions: Int? = null,
    public override val shouldResetImpressionTimer: Boolean? = null,
    public override val enableTimerBetweenImpressions: Boolean? = null,
    public override val adTypeSwapConfig: AdSwapConfig? = null,
    public override val backToBackConfig: BackToBackConfig? = null,
    public val enableFallbackToRewarded: Boolean? = null,
    public val preferRewardedOverBackToBackConfig: PreferRewardedOverBackToBackConfig? = null,
    override val delayToShowAd: Int? = null,
    override val forceCloseEnabled: Boolean? = null,
    override val forceCloseDelaySeconds: Int? = null,
    override val forceCloseBlockedAdNetworkNames: List<String>? = null,
    // Idle auto-trigger. `null` defers to `IDLE_DEFAULTS`.
    public val triggerWhenIdle: Boolean? = null,
    public val idleSeconds: Int? = null,
    public val idlePausesWhileTouching: Boolean? = null,
) : INullableFullScreenPlacementConfig {

    /**
     * Each field resolves with the elvis operator, so only null defers. An explicit false, 0 or
     * empty forceCloseBlockedAdNetworkNames list overrides the global value. For example, a local
     * maxImpressionsPerDay of null with a global value of 5 resolves to 5, while a local value of
     * 2 resolves to 2. Nested objects such as adTypeSwapConfig and backToBackConfig are taken
     * whole from one side and are never merged key by key. The result depends only on this
     * instance, the argument and IDLE_DEFAULTS, and neither input is modified.
     */
    public fun toConfig(globalInterstitialPlacementConfig: InterstitialPlacementConfig): InterstitialPlacementConfig {
        // Eighteen fields fall back to globalInterstitialPlacementConfig. triggerWhenIdle,
        // idleSeconds and idlePausesWhileTouching read IDLE_DEFAULTS instead, so changing the
        // global argument never alters a placement's idle behaviour. A placement that leaves
        // idleSeconds null gets IDLE_DEFAULTS.idleSeconds whatever the global config carries.
        return InterstitialPlacementConfig(
            enabled = this.enabled ?: globalInterstitialPlacementConfig.enabled,
            maxImpressionsPerDay = this.maxImpressionsPerDay ?: globalInterstitialPlacementConfig.maxImpressionsPerDay,
            maxImpressionsPerDayEnabled = this.maxImpressionsPerDayEnabled
                ?: globalInterstitialPlacementConfig.maxImpressionsPerDayEnabled,
            enabledOnFirstSession = this.enabledOnFirstSession
                ?: globalInterstitialPlacementConfig.enabledOnFirstSession,
            enabledForPayingUser = this.enabledForPayingUser ?: globalInterstitialPlacementConfig.enabledForPayingUser,
            triggerWhenBackFromBackground = this.triggerWhenBackFromBackground
                ?: globalInterstitialPlacementConfig.triggerWhenBackFromBackground,
            minTimeOnBackground = this.minTimeOnBackground ?: globalInterstitialPlacementConfig.minTimeOnBackground,
            minIntervalBetweenImpressions = this.minIntervalBetweenImpressions
                ?: globalInterstitialPlacementConfig.minIntervalBetweenImpressions,
            shouldResetImpressionTimer = this.shouldResetImpressionTimer
                ?: globalInterstitialPlacementConfig.shouldResetImpressionTimer,
            enableTimerBetweenImpressions = this.enableTimerBetweenImpressions
                ?: globalInterstitialPlacementConfig.enableTimerBetweenImpressions,
            adTypeSwapConfig = this.adTypeSwapConfig ?: globalInterstitialPlacementConfig.adTypeSwapConfig,
            backToBackConfig = this.backToBackConfig ?: globalInterstitialPlacementConfig.backToBackConfig,
            enableFallbackToRewarded = this.enableFallbackToRewarded
                ?: globalInterstitialPlacementConfig.enableFallbackToRewarded,
            preferRewardedOverBackToBackConfig = this.preferRewardedOverBackToBackConfig
                ?: globalInterstitialPlacementConfig.preferRewardedOverBackToBackConfig,
            delayToShowAd = this.delayToShowAd ?: globalInterstitialPlacementConfig.delayToShowAd,
            forceCloseEnabled = this.forceCloseEnabled ?: globalInterstitialPlacementConfig.forceCloseEnabled,
            forceCloseDelaySeconds = this.forceCloseDelaySeconds
                ?: globalInterstitialPlacementConfig.forceCloseDelaySeconds,
            forceCloseBlockedAdNetworkNames = this.forceCloseBlockedAdNetworkNames
                ?: globalInterstitialPlacementConfig.forceCloseBlockedAdNetworkNames,
            triggerWhenIdle = this.triggerWhenIdle
                ?: IDLE_DEFAULTS.triggerWhenIdle,
            idleSeconds = this.idleSeconds
                ?: IDLE_DEFAULTS.idleSeconds,
            idlePausesWhileTouching = this.idlePausesWhileTouching
                ?: IDLE_DEFAULTS.idlePausesWhileTouching,
        )
    }
}
