/*
 * Serializable step that pairs a megabyte bound with a maximum count of cached ads.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class FreeMemoryLimitStep(
        val upToMb: Long,
        val maxCachedAds: Int,
)
