package adsmanager.core.debug

import adsmanager.core.internal.BannerBidFloor

/** State of a banner placement's floored cover cycle at one moment, for the debug menu. */
internal data class BannerBidFloorDebugSnapshot(
    val enabled: Boolean,
    val requestId: String,
    val unitPresent: Boolean,
    val phase: String,
    val displaySecondsLeft: Long?,
    val nextTrySeconds: Long?,
    val blockedBy: String?,
    val activeFloor: BannerBidFloor?,
    val previewFloor: BannerBidFloor?,
    val retryCount: Int,
    val maxRetries: Int,
    val preservedEcpmUsd: Double,
    val sessionEcpmUsd: Double,
    val lastAttempt: BannerFlooredAttempt?,
)
