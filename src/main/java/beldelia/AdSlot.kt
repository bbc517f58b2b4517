/*
 * Holds the mutable load state of one full-screen ad unit and picks its track once, at
 * construction: OPTIMIZED when the unit config has a bid floor enabled, otherwise BACKFILL. The
 * class applies no locking of its own.
 */
package beldelia

import kotlinx.coroutines.Job
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.nefta.NeftaTrack

internal class AdSlot(val ad: IWildFullScreenAd) {
    val adUnitId: String get() = ad.adUnitConfig.adUnitId
    val track: NeftaTrack =
        if (ad.adUnitConfig.isEnabledWithBidFloor) NeftaTrack.OPTIMIZED else NeftaTrack.BACKFILL

    var state = LoadState.IDLE
    var isLoading = false
    var isReady = false
    var attemptCount = 0
    var failureCount = 0
    var startTime: Long = 0
    var loadedTime: Long = 0
    var expireTime: Long = 0
    var retryLevel = 0
    var lastRequestTime: Long? = null
    var placement: String? = null
    var pendingJob: Job? = null
    var errorCode: String? = null
    var retryDelay: Long = 0
    var attemptSeq = 0
}
