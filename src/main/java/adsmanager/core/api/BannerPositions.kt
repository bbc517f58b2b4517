/*
 * Pairs one auto-position for portrait with one for landscape.
 */
package adsmanager.core.api

data class BannerPositions(val portrait: BannerAutoPosition, val landscape: BannerAutoPosition) {
    companion object {
        /**
         * Applies the same position to both orientations.
         */
        fun all(position: BannerAutoPosition) = BannerPositions(position, position)
    }
}
