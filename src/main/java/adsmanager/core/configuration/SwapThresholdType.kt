/*
 * Defines the kinds of swap threshold, each read and written under the camel-case name its
 * SerialName gives.
 */
package adsmanager.core.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of threshold used for swapping.
 */
@Serializable
enum class SwapThresholdType {
    /**
     * Only these three names decode; any other string fails deserialization.
     */
    @SerialName("percentage")
    PERCENTAGE,

    @SerialName("fixed")
    FIXED,

    @SerialName("percentageAndFixed")
    PERCENTAGE_AND_FIXED,
}
