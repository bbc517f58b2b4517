/*
 * Declares read-only banner placement settings: enable flags, an optional format, size and gap
 * values, automatic display options and refresh behaviour.
 */
package adsmanager.core.configuration

import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.BannerFormat
import adsmanager.core.api.BannerSpanFamily

interface IBannerPlacementConfig {
    val enabled: Boolean
    val enabledForPayingUser: Boolean
    val enabledOnFirstSession: Boolean
    /**
     * Nullable, so an implementation may leave the format unset and readers must handle null.
     */
    val bannerFormat: BannerFormat?
    val bannerHeightDp: Double
    val bannerEdgeGap: Double
    val sideBannerEdgeGap: Double
    val cornerWidthCapFraction: Double
    val avoidTappableInsets: Boolean
    val enableAutomaticDisplay: Boolean
    val automaticPosition: BannerAutoPosition
    /**
     * Also nullable, so readers must handle null.
     */
    val fullEdgeSpanFamily: BannerSpanFamily?
    val syncSideBannerTransformWithLayout: Boolean
        get() = false

    val edgeMarginPoints: Double

    val edgeMarginPixels: Double

    val showDelaySeconds: Double
    val pauseAutoRefreshDuringFullScreenAds: Boolean
}
