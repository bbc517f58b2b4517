package adsmanager.core.utils

import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.BannerPosition
import adsmanager.core.api.BannerSpanFamily
import android.app.Activity
import android.view.Surface
import kotlin.math.min

class BannerPositioner {
    companion object {
        fun getBannerPosition(
            context: Activity,
            autoPosition: BannerAutoPosition,
        ): BannerPosition =
            when (autoPosition) {
                BannerAutoPosition.TOP -> BannerPosition.TOP
                BannerAutoPosition.BOTTOM -> BannerPosition.BOTTOM
                BannerAutoPosition.LEFT -> BannerPosition.LEFT
                BannerAutoPosition.RIGHT -> BannerPosition.RIGHT
                BannerAutoPosition.TOP_RIGHT -> BannerPosition.TOP_RIGHT
                BannerAutoPosition.TOP_LEFT -> BannerPosition.TOP_LEFT
                // The banner goes to the top only when the display is rotated 180°. Rotations 0°,
                // 90° and 270° all give BOTTOM.
                BannerAutoPosition.TOP_BOTTOM -> {
                    @Suppress("DEPRECATION")
                    val rotation = context.windowManager.defaultDisplay.rotation
                    if (rotation == Surface.ROTATION_180) BannerPosition.TOP else BannerPosition.BOTTOM
                }
                // LEFT only at 270°. Rotations 0°, 90° and 180° all give RIGHT.
                BannerAutoPosition.LEFT_RIGHT -> {
                    @Suppress("DEPRECATION")
                    val rotation = context.windowManager.defaultDisplay.rotation
                    if (rotation == Surface.ROTATION_270) BannerPosition.LEFT else BannerPosition.RIGHT
                }
            }

        /**
         * Only the two top corners count as corners here.
         */
        fun isCorner(position: BannerPosition): Boolean =
            position == BannerPosition.TOP_RIGHT || position == BannerPosition.TOP_LEFT

        fun isSide(position: BannerPosition): Boolean =
            position == BannerPosition.LEFT || position == BannerPosition.RIGHT

        /**
         * Adaptive banner span.
         *
         * Pure: depends only on the raw [screenWidth]/[screenHeight] and the [position]
         * orientation, so it is unit-testable without a Context/Activity:
         *  - [BannerSpanFamily.TOP_BOTTOM] (top|bottom) → full device width on top/bottom.
         *  - [BannerSpanFamily.LEFT_RIGHT] (left|right) → full device height on the sides.
         *  - null, or a position outside the declared family → shortest device
         *    dimension (the conservative fallback that never overflows).
         */
        fun adaptiveSpan(
            screenWidth: Int,
            screenHeight: Int,
            position: BannerPosition,
            family: BannerSpanFamily?,
        ): Int {
            val shortest = min(screenWidth, screenHeight)
            return when (family) {
                // For a 1080×2400 screen: TOP_BOTTOM with TOP gives 1080 (the width), and with
                // LEFT gives 1080 (the shortest side). LEFT_RIGHT with RIGHT gives 2400 (the
                // height), and with TOP gives 1080.
                BannerSpanFamily.TOP_BOTTOM -> if (isSide(position)) shortest else screenWidth
                BannerSpanFamily.LEFT_RIGHT -> if (isSide(position)) screenHeight else shortest
                null -> shortest
            }
        }
    }
}
