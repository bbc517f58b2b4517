package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Static eCPM fallback values per region, with a default value.
 */
@Serializable
data class StaticEcpmFallbackConfig(
    val enabled: Boolean = false,
    val byRegion: Map<String, Double> = emptyMap(),
    val defaultEcpm: Double = 0.0,
)
