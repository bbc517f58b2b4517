package adsmanager.core.configuration

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

/**
 * Pre-caches the config from the network. Any failure is only logged as a warning.
 */
internal suspend fun ConfigurationManager.PreCacheConfigCoroutine(enabledNetworks: List<String>?) {
    // Errors are not rethrown, so a pre-cache failure never fails the caller.
    try {
        fetchFromNetwork(enabledNetworks)
    } catch (e: Exception) {
        WildLogger.log("[Config] pre-caching failed reason=${e.message}", LogLevel.WARNING)
    }
}
