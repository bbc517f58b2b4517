package adsmanager.core.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive

/**
 * Reloads every ad in parallel as a child of [scope] and waits for all of them.
 *
 * Always clears isCaching when done. If any reload failed, it starts a cache
 * retry with backoff; otherwise it resets the retry count and clears
 * [WildFullScreenAdCacheController.chainStartedAtMs]. Nothing further happens
 * once the scope is no longer active.
 */
internal suspend fun WildFullScreenAdCacheController.cacheAllAds(scope: CoroutineScope) {
    val outcomes = try {
        ads.map { ad -> scope.async { ad.reloadAdCoroutine(controller = this@cacheAllAds) } }.awaitAll()
    } finally {
        // Runs in finally, so the flag clears even if a reload throws or the wait is cancelled.
        isCaching.set(false)
    }

    // Null outcomes are skipped.
    val anyFailed = outcomes.any { it?.hasFailure == true }
    val anyConnectionError = outcomes.any { it?.isConnectionError == true }
    val anyBidFloor = outcomes.any { it?.hasBidFloor == true }

    // Checked only after isCaching is reset, so a cancelled scope still frees caching.
    if (!scope.isActive) return

    if (anyFailed) {
        // True only when no reload hit a connection error and at least one reported a bid floor.
        startCacheWithBackoff(immediate = !anyConnectionError && anyBidFloor)
    } else {
        retryCount = 0
        // Clear the chain window unconditionally alongside the count.
        chainStartedAtMs.set(null)
    }
}
