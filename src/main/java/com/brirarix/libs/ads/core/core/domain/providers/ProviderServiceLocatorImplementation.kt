/*
 * Lists the registered provider services, either all of them or only those whose map key has
 * placements in the ads configuration.
 */
package com.brirarix.libs.ads.core.core.domain.providers

import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig

class ProviderServiceLocatorImplementation internal constructor(
    private val providers: Map<String, ProviderService>,
    private val adsConfig: AdsConfig
) : ProviderServiceLocator {

    override fun getAll(): List<ProviderService> {
        return providers.values.toList()
    }

    override fun getAllInitialized(): List<ProviderService> {
        // Filtering goes by the map key, so a provider is returned only when
        // adsConfig.hasPlacements is true for its key.
        return providers.filter {
            adsConfig.hasPlacements(it.key)
        }.values.toList()
    }

}
