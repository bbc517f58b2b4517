package adsmanager.core.api

import kotlinx.serialization.Serializable

/**
 * Enum representing automatic positioning of banner ads for different device/orientation configurations.
 *
 * Each value defines how banners should be placed on screen:
 *  - LEFT & RIGHT: place ads on both sides
 *  - TOP & BOTTOM: place ads at top and bottom
 *  - TOP: place ads at the top
 *  - BOTTOM: place ads at the bottom
 *  - LEFT: place on the left side
 *  - RIGHT: place on the right side
 *  - TOP_RIGHT: place at top-right corner
 *  - TOP_LEFT: place at top-left corner
 */
@Serializable
enum  class BannerAutoPosition {
    /**
     * Serialized by constant name, so renaming a constant breaks values already stored.
     */
    LEFT_RIGHT,
    TOP_BOTTOM,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    TOP_RIGHT,
    TOP_LEFT
}
