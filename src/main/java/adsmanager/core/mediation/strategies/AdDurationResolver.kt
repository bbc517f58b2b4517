/*
 * Picks how many seconds a full-screen ad is assumed to run for an ad type and network. A positive
 * entry in the config's duration table wins and is flagged as coming from it; otherwise the type's
 * configured default is used if positive, then a built-in per-type fallback.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.api.AdType
import adsmanager.core.configuration.CostAdjustedConfig

internal object AdDurationResolver {
    private val DEFAULT_FALLBACK = mapOf(
        AdType.INTERSTITIAL to 22.0,
        AdType.REWARDED to 40.0,
    )

    fun resolve(config: CostAdjustedConfig, adType: AdType, network: String): AdDuration {
        val configuredDefault = if (adType == AdType.REWARDED)
            config.defaultRewardedDurationSeconds
        else
            config.defaultInterstitialDurationSeconds
        val perNetwork = config.durationTable.entries
            .firstOrNull { it.key.equals(adType.name, ignoreCase = true) }
            ?.value
            ?.entries
            ?.firstOrNull { it.key.equals(network.trim(), ignoreCase = true) }
            ?.value

        if (perNetwork != null && perNetwork > 0.0) {
            return AdDuration(perNetwork, isFromDurationTable = true)
        }

        // Example: REWARDED with no table entry and a configured default of 0.0 resolves to 40.0
        // seconds, flagged as not from the table.
        val seconds = if (configuredDefault > 0.0)
            configuredDefault
        else
            DEFAULT_FALLBACK[adType] ?: 22.0

        return AdDuration(seconds, isFromDurationTable = false)
    }
}
