package adsmanager.core.api

/**
 * Enum representing possible positions of a banner ad.
 *
 * These values specify where the banner should be displayed on the screen.
 */
enum class BannerPosition {
    /** Display banner at the top of the screen */
    TOP,

    /** Display banner at the bottom of the screen */
    BOTTOM,

    /** Display banner on the right side of the screen */
    RIGHT,

    /** Display banner on the left side of the screen */
    LEFT,

    /** Display banner at the top-right corner of the screen */
    TOP_RIGHT,

    /** Display banner at the top-left corner of the screen */
    TOP_LEFT
}
