/*
 * Starts a load under the unit's mutex unless one is already pending. A pending creative block or
 * a retry wait is overridden only when reloadIfBlocked is set.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger
import kotlinx.coroutines.sync.withLock

suspend fun lockedLoadStarter(loader: AdUnitLoader, reloadIfBlocked: Boolean, trigger: LoadTrigger, immediateStart: Boolean) =
	loader.mutex.withLock {
		if (loader.state.isLoadPending()) return@withLock
		if (loader.creativeBlockReloadPending && !reloadIfBlocked) return@withLock
		when (loader.state) {
			AdUnitLoadState.RETRY_WAIT ->
				if (reloadIfBlocked) {
					loader.retryJob?.cancel()
					loader.retryJob = null
					// Drops the cancelled retry's backoff before the fresh start.
					loader.pendingBackoffDelayMs = 0L
					loader.startLoadLocked(trigger, immediateStart)
				}
			else -> loader.startLoadLocked(trigger, immediateStart)
		}
	}
