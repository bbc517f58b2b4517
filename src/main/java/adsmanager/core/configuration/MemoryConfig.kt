/*
 * Holds serializable memory thresholds for initializing the SDK and showing interstitial, rewarded
 * and banner ads, each defaulting to zero.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Only `enabled` has no default, so decoded input must supply it.
 */
@Suppress("unused")
@Serializable
data class MemoryConfig(
    val enabled: Boolean,
    val minimumMemoryToInitSdk: Int = 0,
    val minimumTotalMemoryToInitSdk: Int = 0,
    val minimumMemoryToShowInterstitial: Int = 0,
    val minimumMemoryToShowRewarded: Int = 0,
    val minimumMemoryToShowBanner: Int = 0,
)
