/*
 * Holds the serializable ad setup: an app key, ad unit lists for each format that default to
 * empty, and test and logging flags.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class X3MConfig(
    var appKey: String,
    var interstitialAdUnits: List<AdUnitConfig> = emptyList(),
    var rewardedAdUnits: List<AdUnitConfig> = emptyList(),
    var bannerAdUnits: List<AdUnitConfig> = emptyList(),
    val testMode: Boolean = false,
    val verboseLogging: Boolean = false,

    )
