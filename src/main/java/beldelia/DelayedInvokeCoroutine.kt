/*
 * Waits delayMs, then runs action while holding the coordinator's lock.
 */
package beldelia

import adsmanager.core.mediation.nefta.BeldeLiaCoordinator
import kotlinx.coroutines.delay

internal suspend fun BeldeLiaCoordinator.delayedInvoke(delayMs: Long, action: () -> Unit) {
    delay(delayMs)
    synchronized(lock) { action.invoke() }
}
