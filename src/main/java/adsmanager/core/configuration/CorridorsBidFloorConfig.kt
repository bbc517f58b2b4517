package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Corridors bid floor configuration.
 *
 * @property corridors Map of segment to floor prices
 * @property segment Segment to use
 * @property optimizeStartIndex Whether to optimize the start index
 */
@Serializable
data class CorridorsBidFloorConfig(
    val corridors: Map<String, List<Double>> = mapOf("test" to listOf(1.0, 0.5, 0.1)),
    val segment: String = "test",
    val optimizeStartIndex: Boolean = false,
)
