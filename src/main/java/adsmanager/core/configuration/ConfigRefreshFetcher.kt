/*
 * Runs one best-effort refresh of the ads config for the given trigger. A failed fetch is reported
 * to analytics with success=false and logged, and the function returns early. A successful fetch
 * is reported, and then source, timestamp and the onConfigRecovered callback are applied under
 * publishLock.
 */
package adsmanager.core.configuration

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/**
 * One background refresh. A fetched config is reported and published under
 * [AdsConfigController.publishLock]; on failure the current config keeps playing — refresh is
 * best-effort.
 */
internal suspend fun CoroutineScope.ConfigRefreshFetcher(controller: AdsConfigController, trigger: ConfigFetchTrigger) {
    // The finally clears isRefreshing on every exit, including the early return and cancellation.
    try {
        val start = System.currentTimeMillis()
        val result = try {
            controller.configurationManager.fetchConfig(WildAdsConfig::class.java)
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch, so it is never reported or logged
            // as a fetch failure.
            throw e
        } catch (e: Exception) {
            // Mediation is empty because no config was obtained.
            controller.adsAnalytics.configFetch(
                mediation = "",
                networkId = controller.getPlayerId(),
                configSource = ConfigSource.REMOTE.value,
                trigger = trigger.value,
                durationMs = System.currentTimeMillis() - start,
                success = false,
                errorCode = controller.configErrorCode(e),
                errorMessage = e.message
            )
            WildLogger.log("[Config] refresh failed; keeping the current config trigger=${trigger.value} reason=${e.message}", LogLevel.WARNING)
            return
        }
        try {
            val source = ConfigSource.REMOTE
            controller.adsAnalytics.configFetch(
                mediation = result.mediation.toString(),
                networkId = controller.getPlayerId(),
                configSource = source.value,
                trigger = trigger.value,
                durationMs = System.currentTimeMillis() - start,
                success = true
            )
            // The three publish steps run together under the lock, so they cannot interleave with
            // another block that holds publishLock.
            synchronized(controller.publishLock) {
                controller.currentSource = source
                controller.lastFetchedAtMs = controller.clock.nowMs()
                controller.onConfigRecovered?.invoke(result)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the analytics or publish step failed; keep the current config.
            WildLogger.log("[Config] refresh failed; keeping the current config trigger=${trigger.value} reason=${e.message}", LogLevel.WARNING)
        }
    } finally {
        controller.isRefreshing.set(false)
    }
}
