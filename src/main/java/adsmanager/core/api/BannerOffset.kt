/*
 * Holds a banner's x/y offset both in pixels and as pixels divided by a density.
 */
package adsmanager.core.api

data class BannerOffset(
    val x: Double,
    val y: Double,
    val xPx: Int,
    val yPx: Int
) {
    companion object {
        /**
         * Each double is pixels over density, e.g. 60 px at 2.0 gives 30.0.
         */
        fun ofPx(xPx: Int, yPx: Int, density: Float): BannerOffset =
            BannerOffset(xPx / density.toDouble(), yPx / density.toDouble(), xPx, yPx)

        val ZERO = BannerOffset(0.0, 0.0, 0, 0)
    }
}
