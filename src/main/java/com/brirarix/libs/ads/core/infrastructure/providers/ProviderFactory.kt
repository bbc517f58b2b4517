/*
 * Builds a map from provider name to ProviderService by instantiating each described class name
 * through the injected ClassResolver. Descriptions come from the delivery context when it has
 * them, otherwise from the bundled resource. Entries that fail to instantiate or cast are logged
 * as warnings and skipped. The generic provider is always added.
 */
package com.brirarix.libs.ads.core.infrastructure.providers

import com.brirarix.libs.ads.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.generic.GenericProvider
import com.brirarix.libs.ads.core.infrastructure.context.DeliveryContext
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

class ProviderFactory(
        private val classResolver: ClassResolver
) {

    val logger = Logger(
            clazz = ProviderFactory::class,
            logPackage = LoggingPackage.SETUP
    )

    /**
     * Computed lazily, so the resolver runs only when providers is first read, and the same map is
     * returned afterwards.
     */
    val providers: Map<String, ProviderService> by lazy {

        val result = mutableMapOf<String, ProviderService>()

        // Falls back to the bundled providers resource when the delivery context has none
        val providerDescriptions = DeliveryContext.providersResource?.providers
                ?: providersResource.providers

        for (providerResourceItem in providerDescriptions) {
            try {
                val provider = classResolver.newInstanceForClassName(
                        providerResourceItem.classname
                )
                logger.info(
                        message = "Provider ${providerResourceItem.name} created. Ready to be initialized",
                        params = mapOf(
                                "type" to LogType.SETUP,
                                "provider" to providerResourceItem.name
                        )
                )
                // A class that instantiates but is not a ProviderService throws here, is caught
                // below, and is skipped rather than registered.
                result[providerResourceItem.name] = provider as ProviderService
            } catch (e: Exception) {
                logger.warning(
                        message = "Can not create ${providerResourceItem.name} provider, " +
                                "class  ${providerResourceItem.classname} " +
                                "not found, probably because the app " +
                                "does not have the adapter bundled.",
                        params = mapOf(
                                "type" to LogType.SETUP,
                                "provider" to providerResourceItem.name,
                                "message" to e
                        ))
            }
        }

        // Added after the loop, so it overwrites any listed provider that used the same id.
        result[GenericProvider.providerId] = GenericProvider()

        result
    }

}
