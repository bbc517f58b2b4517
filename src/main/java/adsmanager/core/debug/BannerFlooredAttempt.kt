package adsmanager.core.debug

/** Outcome of the most recent floored banner load, for the debug menu. */
data class BannerFlooredAttempt(
    val success: Boolean,
    val bidFloorUsd: Double,
    val atMillis: Long,
)
