/*
 * Copies banner-buffer settings from the cost-adjusted config, clamping each to a usable range for
 * the basis estimator.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.configuration.CostAdjustedConfig

internal class BannerBasisSettings(config: CostAdjustedConfig) {
    val bufferSize = maxOf(1, config.bannerBufferSize)
    val bannerBufferEntryTtlSeconds = maxOf(config.bannerBufferEntryTtlSeconds, 1.0)
    val bannerDurationCeilSeconds = maxOf(config.bannerDurationCeilSeconds, 1.0)
    /**
     * Declared after the ceiling so it can use it; a floor of 40 with a ceiling of 30 yields 30.
     */
    val bannerDurationFloorSeconds = minOf(maxOf(config.bannerDurationFloorSeconds, 0.0), bannerDurationCeilSeconds)
    val loadGraceSeconds = maxOf(config.bannerLoadGraceSeconds, 0.0)
}
