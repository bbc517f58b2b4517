/*
 * Runs at most one cache loop at a time, draining each pending request through cacheWithBackoff.
 */
package adsmanager.core.mediation

suspend fun cacheLoop(controller: BannerController) {
	if (controller.isCaching.compareAndSet(false, true).not()) return
	try {
		while (controller.isStopped.get().not() && controller.cacheRequested.compareAndSet(true, false)) {
			controller.cacheWithBackoff()
		}
	} finally {
		controller.isCaching.set(false)
		// Catches a request that was set after the loop's last check.
		if (controller.cacheRequested.get() && controller.isStopped.get().not()) {
			controller.launchCacheLoop()
		}
	}
}
