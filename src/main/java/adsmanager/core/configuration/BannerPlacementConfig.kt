package adsmanager.core.configuration

import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.BannerFormat
import adsmanager.core.api.BannerSpanFamily
import kotlinx.serialization.Serializable

/**
 * Banner sub-config: placement, positioning, and visibility.
 */
@Serializable
data class BannerPlacementConfig(
    override val enabled: Boolean = true,
    override val enableAutomaticDisplay: Boolean = false,
    override val automaticPosition: BannerAutoPosition = BannerAutoPosition.LEFT_RIGHT,
    override val enabledOnFirstSession: Boolean = true,
    override val enabledForPayingUser: Boolean = false,

    override val avoidTappableInsets: Boolean = true,

    /** Gap between the banner and the screen edge on side placements. */
    override val sideBannerEdgeGap: Double = 2.0,

    /** Gap between the banner and the screen edge. */
    override val bannerEdgeGap: Double = 0.0,

    /** Banner height in DPs. */
    override val bannerHeightDp: Double = 50.0,

    override val cornerWidthCapFraction: Double = 1.0,

    /** When non-null, full-edge banners use this span family. */
    override val fullEdgeSpanFamily: BannerSpanFamily? = null,

    override val pauseAutoRefreshDuringFullScreenAds: Boolean = false,

    override val edgeMarginPoints: Double = 0.0,
    override val edgeMarginPixels: Double = 0.0,

    override val bannerFormat: BannerFormat? = null,

    /** Show delay in seconds. */
    override val showDelaySeconds: Double = 0.0,

    val adaptiveBanner: Boolean = true,
) : IBannerPlacementConfig
