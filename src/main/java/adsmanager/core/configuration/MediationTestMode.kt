/*
 * Puts a WildAdsConfig into mediation test mode and merges device advertising ids into a
 * configured test-device list. When enabled, apply logs a warning and returns a copy with the flag
 * set and testMode on for each provider config present.
 */
package adsmanager.core.configuration

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

object MediationTestMode {
    private const val UNUSABLE_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000"

    fun apply(
        config: WildAdsConfig,
        enabled: Boolean,
    ): WildAdsConfig {
        if (!enabled) return config
        WildLogger.log(
            "[Config] mediation test mode enabled test_ads_only=true revenue=none",
            LogLevel.WARNING,
        )
        // Provider configs that are null stay null through the safe calls.
        return config.copy(
            apsConfig = config.apsConfig?.copy(testMode = true),
            levelPlayConfig = config.levelPlayConfig?.copy(testMode = true),
            x3mConfig = config.x3mConfig?.copy(testMode = true),
            mediationTestMode = true,
        )
    }

    /**
     * Example: configured [a] and deviceIds [b, a, "", b] give [b, a], because blank, repeated and
     * already configured ids are dropped.
     */
    fun mergeTestDeviceIds(
        configured: List<String>,
        deviceIds: List<String>,
    ): List<String> {
        // Device ids not already configured come first, followed by the configured ones
        return deviceIds
            .filterNot { it.isBlank() || it == UNUSABLE_ADVERTISING_ID || it in configured }
            .distinct() + configured
    }
}
