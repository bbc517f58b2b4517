/*
 * Serializable settings for APS ads, defaulting to disabled with an empty app key and no slot
 * UUIDs.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization accepts input that omits any of them.
 */
@Serializable
data class ApsConfig(
    val enabled: Boolean = false,
    val appKey: String = "",
    val bannerSlotUuid: String? = null,
    val leaderSlotUuid: String? = null,
    val interstitialSlotUuid: String? = null,
    val interstitialIsVideo: Boolean = false,
    val rewardedSlotUuid: String? = null,
    val testMode: Boolean = false,
    val loggingMode: Boolean = false,
    val useGeoLocation: Boolean = false,
)
