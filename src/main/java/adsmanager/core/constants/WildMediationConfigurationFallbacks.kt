package adsmanager.core.constants

import adsmanager.core.api.AdType
import adsmanager.core.configuration.WildAdUnitConfig

/**
 * Fallback constants for wild test mediation configuration.
 */
internal object WildMediationConfigurationFallbacks {
    // Wild test mediation defaults
    const val IS_ENABLED = true

    // Test ad units for wild mediation (a new map is built on every access)
    val BANNER_AD_UNITS: Map<String, WildAdUnitConfig>
        get() = mapOf(
            "bannerAdId" to WildAdUnitConfig(
                adUnitId = "bannerAdId",
                adType = AdType.BANNER
            )
        )

    /**
     * Map keys equal each unit's adUnitId, so looking a unit up by its id returns the config with
     * that same id.
     */
    val INTERSTITIAL_AD_UNITS: Map<String, WildAdUnitConfig>
        get() = mapOf(
            "interstitialAdId" to WildAdUnitConfig(
                adUnitId = "interstitialAdId",
                adType = AdType.INTERSTITIAL
            )
        )

    val REWARDED_AD_UNITS: Map<String, WildAdUnitConfig>
        get() = mapOf(
            "rewardedAdId" to WildAdUnitConfig(
                adUnitId = "rewardedAdId",
                adType = AdType.REWARDED
            )
        )

    // Default values for ad unit configs
    const val REVENUE = 1.0
    const val NETWORK_NAME = "testNetwork"
    const val IS_PLAYABLE = false
    /**
     * All failure switches default to false.
     */
    const val SHOULD_FAIL_INIT = false
    const val SHOULD_FAIL_LOAD = false
    const val SHOULD_FAIL_SHOW = false
    const val SHOULD_DELAY_INIT = false
    const val SHOULD_DELAY_LOAD = true
    const val SHOULD_DELAY_SHOW = false
    /**
     * Of the three delay flags above, only SHOULD_DELAY_LOAD defaults to true.
     */
    const val INIT_DELAY_MS = 2000L
    const val LOAD_DELAY_MS = 500L
    const val SHOW_DELAY_MS = 100L
}
