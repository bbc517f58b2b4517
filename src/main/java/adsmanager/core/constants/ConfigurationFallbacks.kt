package adsmanager.core.constants

import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.SwapThresholdType

/**
 * Internal fallback constants for configuration defaults.
 * Note: Mediation-related defaults (wild mediation, ad unit configs) are in WildMediationConfigurationFallbacks.
 */
internal object ConfigurationFallbacks {
    // Ad enable flags
    const val ENABLED_INTERSTITIAL = true
    /**
     * Every ad format defaults to enabled.
     */
    const val ENABLED_REWARDED = true
    const val ENABLED_BANNER = true

    // Reward trigger
    const val DELAY_TO_TRIGGER_REWARD_CALLBACK = 0

    // Impression controls
    const val MIN_INTERVAL_BETWEEN_IMPRESSIONS = 10
    /**
     * Int.MAX_VALUE sets no practical daily cap, and the flag below leaves the cap off by default
     * anyway.
     */
    const val MAX_IMPRESSIONS_PER_DAY = Int.MAX_VALUE
    const val MAX_IMPRESSIONS_PER_DAY_ENABLED = false

    // Fallback behavior
    const val ENABLE_FALLBACK_TO_INTERSTITIAL = true
    const val ENABLE_FALLBACK_TO_REWARDED = true

    // Ad format swap config
    val AD_TYPE_SWAP_CONFIG = AdSwapConfig(
        enabled = true,
        thresholdType = SwapThresholdType.PERCENTAGE,
        percentageThresholdValue = 0.15
    )

    // Targeting
    const val ENABLED_FOR_PAYING_USER = true
    const val ENABLED_ON_FIRST_SESSION = true

    // Timer between impressions
    const val ENABLE_TIMER_BETWEEN_IMPRESSIONS = true
    const val SHOULD_RESET_IMPRESSION_TIMER = true
    /**
     * Zero adds no wait before an ad is shown.
     */
    const val DELAY_TO_SHOW_AD = 0
}
