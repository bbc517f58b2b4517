/*
 * Captures one ad unit's load state, retry counters, last error codes, prices and readiness flags
 * as a single immutable value.
 */
package adsmanager.core.mediation

import adsmanager.core.api.AdType

data class AdUnitLoadStateSnapshot(
    val adUnitId: String,
    val adType: AdType,
    val state: State,
    val retryCount: Int?,
    val floorRetryCount: Int?,
    val lastRetryDelayMs: Long?,
    val retryIsPerUnit: Boolean,
    val lastErrorCode: String?,
    val lastMediationErrorCode: String?,
    val lastBidFloor: Double?,
    val lastEcpm: Double?,
    val isEnabledWithBidFloor: Boolean,
    val disableMaxAutoRetries: Boolean,
    val disableMaxB2bLoad: Boolean,
    val isReady: Boolean,
    /**
     * True when the unit is held back by the ad cache limit.
     */
    val isHeldByCacheLimit: Boolean = false
) {
    enum class State { IDLE, QUEUED, LOADING, RETRYING, FAILED, READY;
        /**
         * RETRYING counts as a failure alongside FAILED, so a unit still waiting to retry reports
         * true. Every other state returns false.
         */
        fun isFailure() = this == RETRYING || this == FAILED
    }
}
