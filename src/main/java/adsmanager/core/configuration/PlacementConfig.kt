/*
 * Exposes per-placement settings as optional config values; each WithFallback method unwraps its
 * value and returns a fixed default when the property is absent or explicitly set to null.
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdType

interface PlacementConfig {
    val enableTimerBetweenImpressions: ConfigValue<Boolean>?
    fun enableTimerBetweenImpressionsWithFallback(): Boolean = enableTimerBetweenImpressions?.value ?: true

    val enabledForPayingUser: ConfigValue<Boolean>?
    fun enabledForPayingUserWithFallback(): Boolean = enabledForPayingUser?.value ?: true

    val enabledOnFirstSession: ConfigValue<Boolean>?
    fun enabledOnFirstSessionWithFallback(): Boolean = enabledOnFirstSession?.value ?: true

    val enabled: ConfigValue<Boolean>?
    val adType: AdType
    /**
     * Every ad type resolves the same way, the configured value or else true; the when has no else
     * branch, so adding an AdType value needs a branch here.
     */
    fun enabledWithFallback(): Boolean {
        return when (adType) {
            AdType.BANNER -> enabled?.value ?: true
            AdType.INTERSTITIAL -> enabled?.value ?: true
            AdType.REWARDED -> enabled?.value ?: true
        }
    }

    val maxImpressionsPerDayEnabled: ConfigValue<Boolean>?
    fun maxImpressionsPerDayEnabledWithFallback(): Boolean = maxImpressionsPerDayEnabled?.value ?: false

    /**
     * The Int.MAX_VALUE fallback means an unset or null limit never caps daily impressions.
     */
    val maxImpressionsPerDay: ConfigValue<Int>?
    fun maxImpressionsPerDayWithFallback(): Int = maxImpressionsPerDay?.value ?: Int.MAX_VALUE

    val minIntervalBetweenImpressions: ConfigValue<Int>?
    fun minIntervalBetweenImpressionsWithFallback(): Int = minIntervalBetweenImpressions?.value ?: 10

    val placementId: String

    val shouldResetImpressionTimer: ConfigValue<Boolean>?
    fun shouldResetImpressionTimerWithFallback(): Boolean = shouldResetImpressionTimer?.value ?: true
}
