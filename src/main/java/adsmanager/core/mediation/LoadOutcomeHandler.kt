/*
 * Runs one load and records the outcome under the unit's mutex: a failure bumps the retry
 * counters, then schedules a retry or settles in IDLE, while a success marks READY and resets the
 * floor chain. Callbacks hear the result once the lock is released.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger
import kotlinx.coroutines.sync.withLock

suspend fun loadOutcomeHandler(loader: AdUnitLoader, trigger: LoadTrigger, attempt: Int, timeoutMs: Long, forceLoad: Boolean) {
	val outcome = loader.runLoad(trigger, loader.retryCount, loader.floorRetryCount, attempt, timeoutMs, forceLoad)
	loader.lastErrorCode = if (outcome.hasFailure) outcome.errorCode else null
	loader.lastLoadFailed = outcome.hasFailure
	loader.mutex.withLock {
		val shouldRetry: Boolean
		if (outcome.hasFailure) {
			loader.retryCount++
			if (!outcome.preserveBidFloor) {
				loader.floorRetryCount++
			}
			// Retries only when the loader does not retry by itself and the controller is still
			// running.
			shouldRetry = loader.managesInternalRetry.not() && !loader.callbacks.isControllerStopped()
			if (shouldRetry) {
				loader.scheduleRetryLocked(outcome.isConnectionError)
			} else {
				loader.state = AdUnitLoadState.IDLE
				loader.emit("idle", buildString { append("failed error="); append(outcome.errorCode ?: "-") })
			}
		} else {
			loader.state = AdUnitLoadState.READY
			loader.floorRetryCount = 0
			loader.chainStartedAtMs = null
			loader.emit("ready")
		}
		// Cleared on every outcome, but the creative-block backoff applies only after a success.
		val pendingCreativeBlock = loader.creativeBlockReloadPending
		loader.creativeBlockReloadPending = false
		if (pendingCreativeBlock && !outcome.hasFailure) {
			loader.backOffAfterCreativeBlockLocked()
		}
	}
	loader.callbacks.onUnitLoadCompleted(loader, !outcome.hasFailure)
}
