/*
 * Bundles a banner's creative size, displayed size and on-screen offset into one value.
 */
package adsmanager.core.api

data class BannerAdSize(
    val creative: BannerDimensions,
    val displayed: BannerDimensions,
    val offset: BannerOffset
)
