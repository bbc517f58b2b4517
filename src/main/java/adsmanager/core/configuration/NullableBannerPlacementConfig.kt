/*
 * Holds a partial banner placement setting in which any field may be absent, and resolves it
 * against a complete BannerPlacementConfig. Deserialization fills only the keys that are present.
 * toConfig then takes each set value and falls back to the global value for the rest, treating the
 * two edge margins as one unit.
 */
package adsmanager.core.configuration

import adsmanager.core.api.BannerAutoPosition
import adsmanager.core.api.BannerFormat
import adsmanager.core.api.BannerSpanFamily
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null so a serialized object may omit any key. Null means inherit the
 * global value, not a setting of its own.
 */
@Serializable
data class NullableBannerPlacementConfig(
    val enabled: Boolean? = null,
    val enableAutomaticDisplay: Boolean? = null,
    val automaticPosition: BannerAutoPosition? = null,
    val enabledOnFirstSession: Boolean? = null,
    val enabledForPayingUser: Boolean? = null,
    val avoidTappableInsets: Boolean? = null,
    val sideBannerEdgeGap: Double? = null,
    val bannerEdgeGap: Double? = null,
    val bannerHeightDp: Double? = null,
    val cornerWidthCapFraction: Double? = null,
    val fullEdgeSpanFamily: BannerSpanFamily? = null,
    val pauseAutoRefreshDuringFullScreenAds: Boolean? = null,
    val edgeMarginPoints: Double? = null,
    val edgeMarginPixels: Double? = null,
    val bannerFormat: BannerFormat? = null,
    val showDelaySeconds: Double? = null,
    val adaptiveBanner: Boolean? = null
) {
    /**
     * Builds a new BannerPlacementConfig without changing this object or the global one. If every
     * field is null, the result has the same values as the global config.
     */
    fun toConfig(globalBannerPlacementConfig: BannerPlacementConfig): BannerPlacementConfig {
        // Edge margins are overridden as a pair: if either is set, the missing one becomes 0.0
        val hasEdgeMargin = edgeMarginPoints != null || edgeMarginPixels != null

        // Arguments are passed by position, so their order must match the BannerPlacementConfig
        // constructor. For example, edgeMarginPoints 8.0 with edgeMarginPixels null gives 8.0
        // points and 0.0 pixels, and both global margins are discarded.
        return BannerPlacementConfig(
            enabled ?: globalBannerPlacementConfig.enabled,
            enableAutomaticDisplay ?: globalBannerPlacementConfig.enableAutomaticDisplay,
            automaticPosition ?: globalBannerPlacementConfig.automaticPosition,
            enabledOnFirstSession ?: globalBannerPlacementConfig.enabledOnFirstSession,
            enabledForPayingUser ?: globalBannerPlacementConfig.enabledForPayingUser,
            avoidTappableInsets ?: globalBannerPlacementConfig.avoidTappableInsets,
            sideBannerEdgeGap ?: globalBannerPlacementConfig.sideBannerEdgeGap,
            bannerEdgeGap ?: globalBannerPlacementConfig.bannerEdgeGap,
            bannerHeightDp ?: globalBannerPlacementConfig.bannerHeightDp,
            cornerWidthCapFraction ?: globalBannerPlacementConfig.cornerWidthCapFraction,
            fullEdgeSpanFamily ?: globalBannerPlacementConfig.fullEdgeSpanFamily,
            pauseAutoRefreshDuringFullScreenAds
                ?: globalBannerPlacementConfig.pauseAutoRefreshDuringFullScreenAds,
            if (hasEdgeMargin) edgeMarginPoints ?: 0.0 else globalBannerPlacementConfig.edgeMarginPoints,
            if (hasEdgeMargin) edgeMarginPixels ?: 0.0 else globalBannerPlacementConfig.edgeMarginPixels,
            bannerFormat ?: globalBannerPlacementConfig.bannerFormat,
            showDelaySeconds ?: globalBannerPlacementConfig.showDelaySeconds,
            adaptiveBanner ?: globalBannerPlacementConfig.adaptiveBanner
        )
    }
}
