package adsmanager.core.configuration

import adsmanager.core.analytics.CacheEventsMode
import kotlinx.serialization.Serializable

/**
 * Cache events configuration.
 *
 * @property mode Cache mode
 * @property flushEvery Flush interval
 */
@Serializable
data class CacheEventsConfig(
    val mode: String = CacheEventsMode.LEGACY.value,
    val flushEvery: Int = 10,
)
