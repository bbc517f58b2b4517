package com.moloco.sdk.service_locator

import providers.MediaCacheService

/**
 * Service locator for media cache dependencies.
 */
object MediaCacheLocator {

    /**
     * Built on the first read of value, then reused; Kotlin's default lazy mode synchronizes this.
     */
    val mediaCacheLazy = lazy(ServiceFactory(28))

    /**
     * Creates a MediaCacheService instance.
     */
    fun createMediaCacheService(): MediaCacheService {
        return MediaCacheService(
            29,
            MediaLocator.mediaCacheRepository(),
            AnalyticsLocator.errorReportingService()
        )
    }
}
