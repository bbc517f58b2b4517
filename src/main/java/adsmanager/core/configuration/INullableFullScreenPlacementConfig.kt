/*
 * Declares one nullable property for each property of IFullScreenPlacementConfig, with the same
 * type, but without a default method such as isForceCloseAllowed.
 */
package adsmanager.core.configuration

/**
 * A per-placement override of [IFullScreenPlacementConfig]: null fields keep the global value.
 */
interface INullableFullScreenPlacementConfig {
    /**
     * A non-null value replaces the global flag for this placement even when it is false; only
     * null falls back.
     */
    val enabled: Boolean?
    val maxImpressionsPerDay: Int?
    val maxImpressionsPerDayEnabled: Boolean?
    val enabledOnFirstSession: Boolean?
    val enabledForPayingUser: Boolean?
    val triggerWhenBackFromBackground: Boolean?
    val minTimeOnBackground: Int?
    val minIntervalBetweenImpressions: Int?
    val shouldResetImpressionTimer: Boolean?
    val enableTimerBetweenImpressions: Boolean?
    val adTypeSwapConfig: AdSwapConfig?
    val backToBackConfig: BackToBackConfig?
    val delayToShowAd: Int?
    val forceCloseEnabled: Boolean?
    val forceCloseDelaySeconds: Int?
    val forceCloseBlockedAdNetworkNames: List<String>?
}
