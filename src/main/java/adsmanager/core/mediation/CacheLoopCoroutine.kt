/*
 * Drains cache requests one pass at a time. isCaching lets only one loop run, and each pass clears
 * cacheRequested before caching.
 */
package adsmanager.core.mediation

private suspend fun BannerController.cacheLoopCoroutine(): Unit {
    if (!isCaching.compareAndSet(false, true)) {
        return
    }

    try {
        while (!isStopped.get() && cacheRequested.compareAndSet(true, false)) {
            cacheWithBackoff()
        }
    } finally {
        isCaching.set(false)
        // A request that arrived while the loop was finishing starts a new loop.
        if (cacheRequested.get() && !isStopped.get()) {
            launchCacheLoop()
        }
    }
}
