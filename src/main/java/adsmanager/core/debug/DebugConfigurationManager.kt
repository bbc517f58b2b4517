package adsmanager.core.debug

import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.configuration.IConfigurationManager

/**
 * Debug-build decorator for the SDK's [IConfigurationManager]: [fetchConfig] first lets
 * [SdkDebugHooks] throw a forced config-fetch error, then delegates. Every other method is a pure
 * pass-through.
 */
internal class DebugConfigurationManager(
    private val delegate: IConfigurationManager,
) : IConfigurationManager {

    override suspend fun <T : Any> fetchConfig(type: Class<T>): T {
        // Runs before the delegate, so a forced error reaches the caller without any delegate
        // work.
        SdkDebugHooks.maybeThrowForcedConfigError()
        return delegate.fetchConfig(type)
    }

    /**
     * Not hooked, so cached configs are still returned while fetch errors are forced.
     */
    override suspend fun <T : Any> getCachedConfig(type: Class<T>): T? =
        delegate.getCachedConfig(type)

    override suspend fun initialize(
        deviceId: String,
        appVersion: String,
        playerId: String,
        adaptorServices: List<Class<*>>,
    ): Unit = delegate.initialize(deviceId, appVersion, playerId, adaptorServices)

    override fun setConfigParams(params: Map<String, String>) =
        delegate.setConfigParams(params)

    override fun setMetadata(metadata: IWildAdsMetadata) =
        delegate.setMetadata(metadata)

    override fun updatePlayerId(playerId: String) =
        delegate.updatePlayerId(playerId)
}
