package adsmanager.core.mediation

import adsmanager.core.mediation.strategies.BannerBasis

// region Banner clock
/**
 * Banner-auto-refresh ring-buffer diagnostics — every knob, every stamp, and the current
 * derivation (`pausedBy`, `secondsSinceLastBannerLoad`).
 */
data class BannerClockSnapshot(
    /** Human-readable active pause reasons (empty = clock-driving). */
    val pausedBy: List<String>,
    /** Visible ("live") banner hosts. */
    val visibleBanners: Int,
    /** Ring buffer oldest → newest. */
    val stamps: List<Stamp>,
    /** Seconds since the newest banner charge; `null` = empty buffer. */
    val secondsSinceLastBannerLoad: Double?,
    /** Whether the load grace is active. */
    val loadGraceActive: Boolean,
    val basis: BannerBasis,
    /** Ring-buffer size actually in effect. */
    val bufferSize: Int,
    val bannerBufferEntryTtlSeconds: Double,
    val bannerDurationFloorSeconds: Double,
    val bannerDurationCeilSeconds: Double,
) {
    /** One ring-buffer charge. */
    data class Stamp(val revenue: Double, val ageSeconds: Double, val expired: Boolean)
}
// endregion
