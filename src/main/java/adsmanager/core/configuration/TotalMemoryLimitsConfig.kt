package adsmanager.core.configuration

import adsmanager.core.api.AdType
import kotlinx.serialization.Serializable

@Serializable
data class TotalMemoryLimitsConfig(
    val enabled: Boolean = false,
    val interstitial: List<TotalMemoryLimitStep> = emptyList(),
    val rewarded: List<TotalMemoryLimitStep> = emptyList(),
) {
    /**
     * Picks the smallest step whose upper bound still covers [totalMemoryMb];
     * returns its limit (at least 1), or null when disabled or no step matches.
     */
    fun maxCachedAds(adType: AdType, totalMemoryMb: Long): Int? {
        if (!enabled) return null
        val steps =
            when (adType) {
                AdType.INTERSTITIAL -> interstitial
                AdType.REWARDED -> rewarded
                // Banners have no steps, so they always get null.
                AdType.BANNER -> emptyList()
            }
        // Example: steps 2048→1 and 4096→3 with 3000 MB pick the 4096 step, giving 3; above 4096
        // MB nothing matches, so null.
        return steps
            .filter { totalMemoryMb <= it.upToMb }
            .minByOrNull { it.upToMb }
            ?.maxCachedAds
            ?.coerceAtLeast(1)
    }
}
