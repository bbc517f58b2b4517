/*
 * Serializable LevelPlay settings: an app key, rewarded, interstitial and banner ad unit lists
 * that default to empty, and three flags that default to false.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class LevelPlayConfig(
    var appKey: String,
    var rewardedAdUnitsConfigs: List<AdUnitConfig> = listOf(),
    var interstitialAdUnitsConfigs: List<AdUnitConfig> = listOf(),
    var bannerAdUnitsConfigs: List<AdUnitConfig> = listOf(),
    val testMode: Boolean = false,
    val enabledDebugAdNetworks: Boolean = false,
    val launchTestSuite: Boolean = false
)
