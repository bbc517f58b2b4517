/*
 * Holds a width and height twice: as plain doubles and as pixel ints, scaled by a density factor.
 */
package adsmanager.core.api

import kotlin.math.roundToInt

data class BannerDimensions(
    val width: Double,
    val height: Double,
    val widthPx: Int,
    val heightPx: Int
) {
    companion object {
        /**
         * Pixel values are each side times density, rounded to the nearest int; for example, width
         * 320.0 at density 2.75 gives 880.
         */
        fun ofDp(width: Double, height: Double, density: Float): BannerDimensions =
            BannerDimensions(width, height, (width * density).roundToInt(), (height * density).roundToInt())

        /**
         * A density of zero or less yields 0.0 for both doubles instead of dividing, while the
         * pixel values are kept as given.
         */
        fun ofPx(widthPx: Int, heightPx: Int, density: Float): BannerDimensions =
            BannerDimensions(
                if (density > 0) widthPx / density.toDouble() else 0.0,
                if (density > 0) heightPx / density.toDouble() else 0.0,
                widthPx,
                heightPx
            )

        val ZERO = BannerDimensions(0.0, 0.0, 0, 0)
    }
}
