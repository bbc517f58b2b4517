package adsmanager.core.configuration

import adsmanager.core.api.IWildAdsMetadata

interface IConfigurationManager {
    suspend fun initialize(
        appId: String,
        apiKey: String,
        environment: String,
        registeredModules: List<Class<*>> = emptyList()
    )

    /**
     * Both config getters return nullable T, so callers must handle the case where no config is
     * available.
     */
    suspend fun <T> fetchConfig(type: Class<T>): T?

    suspend fun <T> getCachedConfig(type: Class<T>): T?

    fun setMetadata(metadata: IWildAdsMetadata)

    fun setConfigParams(params: Map<String, String>)

    fun updatePlayerId(playerId: String)
}
