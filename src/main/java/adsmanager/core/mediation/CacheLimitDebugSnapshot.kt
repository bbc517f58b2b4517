package adsmanager.core.mediation

import adsmanager.core.api.AdType

/**
 * Snapshot of maximum-cache settings for debugging.
 */
data class CacheLimitDebugSnapshot(
    val adType: AdType,
    val enabled: Boolean,
    val maxCachedAds: Int?,
    val freeMemoryMb: Long,
    val recheckIntervalMs: Long
)
