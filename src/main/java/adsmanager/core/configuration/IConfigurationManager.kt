/*
 * Contract for a configuration service that is set up with a project, environment and player, then
 * fetches typed configs by class or returns cached ones.
 */
package adsmanager.core.configuration

import adsmanager.core.api.IWildAdsMetadata

interface IConfigurationManager {
    suspend fun initialize(
        projectId: String,
        environment: String,
        playerId: String,
        preCacheConfigs: List<Class<out Any>> = emptyList(),
    )

    suspend fun <T : Any> fetchConfig(configClass: Class<T>): T

    suspend fun <T : Any> getCachedConfig(configClass: Class<T>): T?

    fun setMetadata(metadata: IWildAdsMetadata)

    fun setConfigParams(params: Map<String, String>)

    fun updatePlayerId(playerId: String)
}
