/*
 * Starts a load for the ad unit under its mutex, and makes some requests do nothing.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger
import kotlinx.coroutines.sync.withLock

internal suspend fun AdUnitLoader.startLoadCoroutine(isProactive: Boolean, trigger: LoadTrigger, bypassPersist: Boolean): Unit {
    mutex.withLock {
        // A request that comes in while a load is pending, or a non-proactive one while a
        // creative-block reload waits, changes nothing.
        if (state.isLoadPending()) return
        if (creativeBlockReloadPending && !isProactive) return
        when (state) {
            // A pending retry is only cut short by a proactive load.
            AdUnitLoadState.RETRY_WAIT -> if (isProactive) {
                retryJob?.cancel()
                retryJob = null
                pendingBackoffDelayMs = 0L
                startLoadLocked(trigger, bypassPersist)
            }
            else -> startLoadLocked(trigger, bypassPersist)
        }
    }
}
