package adsmanager.core.configuration

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * One recovery fetch. On success it reports the fetch and switches the controller to the remote
 * config under [AdsConfigController.publishLock]; on failure the disk-cached config stays.
 */
internal suspend fun CoroutineScope.ConfigRecoveryFetcher(controller: AdsConfigController) {
    try {
        // Taken before the fetch, so the reported duration includes the network fetch.
        val start = System.currentTimeMillis()
        try {
            val config = controller.configurationManager.fetchConfig(WildAdsConfig::class.java)
            val source = ConfigSource.REMOTE
            controller.adsAnalytics.configFetch(
                mediation = config.mediation.toString(),
                networkId = controller.getPlayerId(),
                configSource = source.value,
                trigger = ConfigFetchTrigger.RECOVERY.value,
                durationMs = System.currentTimeMillis() - start,
                success = true
            )
            // Source, fetch time and the callback change together under the lock that refresh also
            // uses, so the two never interleave.
            synchronized(controller.publishLock) {
                controller.currentSource = source
                controller.lastFetchedAtMs = controller.clock.nowMs()
                controller.onConfigRecovered?.invoke(config)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Stay on the disk-cached config.
            WildLogger.log("[Config] recovery attempt failed; staying on the disk cache reason=${e.message}", LogLevel.WARNING)
        }
    } finally {
        // Cleared even on failure, so a later recovery attempt can start.
        controller.isRecovering.set(false)
    }
}
