/*
 * Turns a free-memory reading into a cap on cached interstitial or rewarded ads. Banners, or a
 * disabled config, get no cap (null).
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdType
import kotlinx.serialization.Serializable

@Serializable
data class FreeMemoryLimitsConfig(
    val enabled: Boolean = false,
    val interstitial: List<FreeMemoryLimitStep> = emptyList(),
    val rewarded: List<FreeMemoryLimitStep> = emptyList(),
) {
    fun maxCachedAds(adType: AdType, freeMemoryMb: Long): Int? {
        if (!enabled) {
            return null
        }

        val steps = when (adType) {
            AdType.INTERSTITIAL -> interstitial
            AdType.REWARDED -> rewarded
            AdType.BANNER -> emptyList()
        }

        // With steps at 256 and 512 MB and 300 MB free, the 512 step is picked; above every step,
        // no cap applies.
        val selectedStep = steps
            .filter { freeMemoryMb <= it.upToMb }
            .minByOrNull { it.upToMb }
            ?: return null

        // A step configured with 0 still allows one cached ad.
        return selectedStep.maxCachedAds.coerceAtLeast(1)
    }
}
