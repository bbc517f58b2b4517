/*
 * Holds serializable eCPM user floor settings; by default the floor is disabled, with percentile 0
 * and list size 30.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class EcpmUserFloorConfig(
        val enabled: Boolean = false,
        val percentile: Int = 0,
        val listSize: Int = 30,
        val minHistory: Int = 5,
        val minShowPercentage: Int = 0,
)
