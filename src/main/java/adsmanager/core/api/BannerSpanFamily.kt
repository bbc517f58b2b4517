package adsmanager.core.api

import kotlinx.serialization.Serializable

/**
 * Enum representing the span family of a banner ad.
 */
@Serializable
enum class BannerSpanFamily {
    /**
     * Banner spans top or bottom of the screen (horizontal)
     */
    TOP_BOTTOM,

    /**
     * Banner spans left or right of the screen (vertical)
     */
    LEFT_RIGHT
}
