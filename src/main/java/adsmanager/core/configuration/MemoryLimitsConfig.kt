package adsmanager.core.configuration

import adsmanager.core.api.AdType
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty object decodes to a 30000 ms recheck.
 */
@Suppress("unused")
@Serializable
data class MemoryLimitsConfig(
    val recheckIntervalMs: Long = DEFAULT_RECHECK_INTERVAL_MS,
    val total: TotalMemoryLimitsConfig = TotalMemoryLimitsConfig(),
    val free: FreeMemoryLimitsConfig = FreeMemoryLimitsConfig(),
) {
    /** Falls back to the default interval when the configured one is below the minimum. */
    fun effectiveRecheckIntervalMs(): Long =
        recheckIntervalMs.takeIf { it >= MIN_INTERVAL_MS } ?: DEFAULT_RECHECK_INTERVAL_MS

    /** Smallest cap among the enabled limits; `null` if none of them gives one. */
    fun maxCachedAds(
        adType: AdType,
        totalMemoryMb: () -> Long,
        freeMemoryMb: () -> Long,
    ): Int? = listOfNotNull(
        total.takeIf { it.enabled }?.maxCachedAds(adType, totalMemoryMb()),
        free.takeIf { it.enabled }?.maxCachedAds(adType, freeMemoryMb()),
    ).minOrNull()

    companion object {
        // Intervals under this are replaced by the default, not clamped: 500 becomes 30000.
        const val MIN_INTERVAL_MS = 1000L
        const val DEFAULT_RECHECK_INTERVAL_MS = 30_000L
    }
}
