package adsmanager.core.mediation

import kotlinx.coroutines.sync.withLock

/**
 * Backs off after a creative block, under the loader's mutex. If a load is already pending,
 * the back-off is only flagged as pending instead.
 */
suspend fun AdUnitLoader.backOffAfterCreativeBlock() {
    // The pending check and the flag write share one lock, so no load can start between them.
    mutex.withLock {
        if (state.isLoadPending()) {
            // A load is already in flight; mark the back-off as pending.
            creativeBlockReloadPending = true
        } else {
            // Called while the mutex is still held.
            backOffAfterCreativeBlockLocked()
        }
    }
}
