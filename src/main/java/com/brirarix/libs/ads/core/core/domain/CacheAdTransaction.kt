/*
 * Records one attempt to cache an ad from a single waterfall entry, with its start time and
 * timeout and, once done, its end time and result.
 */
package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResult

data class CacheAdTransaction(
    val id: String,
    val waterfallDefinitionInformation: WaterfallDefinitionInformation,
    val startTime: Long,
    val endTime: Long? = null,
    val adCacheResult: AdCacheResult? = null,
    val configuredTimeout: Int
) {

    /**
     * Shortcuts to the entry definition's placement and provider ids.
     */
    val placementId = waterfallDefinitionInformation.definition.placementId
    val providerId = waterfallDefinitionInformation.definition.providerId

    /**
     * Builds a new transaction with the result and end time set, keeping every other field; the
     * receiver stays unchanged.
     */
    fun appendCacheResult(adCacheResult: AdCacheResult, endTime: Long?): CacheAdTransaction {
        return CacheAdTransaction(
            id = id,
            waterfallDefinitionInformation = waterfallDefinitionInformation,
            startTime = startTime,
            endTime = endTime,
            adCacheResult = adCacheResult,
            configuredTimeout = configuredTimeout
        )
    }

}
