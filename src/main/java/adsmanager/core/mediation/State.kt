/*
 * Immutable value holding a banner's schedule reason and next try time, its retry count, bid
 * floor, shown time and last floored attempt.
 */
package adsmanager.core.mediation

import adsmanager.core.debug.BannerFlooredAttempt
import adsmanager.core.internal.BannerBidFloor

internal data class State(
    val scheduled: ScheduleReason?,
    val nextTryAtMillis: Long?,
    val retryCount: Int,
    val floor: BannerBidFloor?,
    val shownAtMillis: Long?,
    val lastAttempt: BannerFlooredAttempt?,
)
