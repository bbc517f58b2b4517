package adsmanager.core.debug

import adsmanager.core.analytics.BannerAdjustedReport
import adsmanager.core.analytics.DurationAdjustedReport
import adsmanager.core.configuration.CostAdjustedConfig
import adsmanager.core.configuration.DurationAdjustedConfig
import adsmanager.core.mediation.BannerClockSnapshot

/**
 * The cost-adjusted policy's state as the Banner Adjusted panel displays it: the effective
 * configuration, the clock's snapshot, and previews of both placements' next impression.
 */
data class BannerAdjustedDebugSnapshot(
    val config: CostAdjustedConfig,
    val clock: BannerClockSnapshot,
    val interstitialPreview: BannerAdjustedReport?,
    val rewardedPreview: BannerAdjustedReport?,
    /** The duration-adjusted policy's effective configuration. */
    val durationAdjustedConfig: DurationAdjustedConfig = DurationAdjustedConfig(),
    /** Its next-interstitial preview, same convention as [interstitialPreview]. */
    val durationAdjustedInterstitialPreview: DurationAdjustedReport? = null,
)
