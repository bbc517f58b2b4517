/*
 * Serializable banner position choices, taken by the ad manager's showBanner.
 */
package adsmanager.core

import kotlinx.serialization.Serializable

@Serializable
public enum class BannerAutoPosition {
    TOP_BOTTOM, LEFT_RIGHT
}
