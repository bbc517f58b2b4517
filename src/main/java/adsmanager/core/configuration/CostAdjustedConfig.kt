package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Configuration for the cost-adjusted pricing system: banner displacement threshold,
 * banner buffer behavior, duration bounds and defaults, and the duration table.
 */
@Serializable
data class CostAdjustedConfig(
  /**
   * Percentage threshold for cost-adjusted banner admission.
   *
   * Example: 0.15 = 15% difference.
   *
   * Only values within [0.0 – 2.0] are used; see [resolvedBannerDisplacementPercentageThreshold].
   *
   * Default: 0.0
   */
  val bannerDisplacementPercentageThreshold: Double = 0.0,

  /**
   * Capacity of the banner buffer.
   *
   * Default = 5
   */
  val bannerBufferSize: Int = 5,

  /**
   * Banner buffer entry TTL (Time-To-Live) in seconds.
   *
   * Default = 120.0 (2 minutes)
   */
  val bannerBufferEntryTtlSeconds: Double = 120.0,

  /**
   * Banner duration ceiling in seconds.
   * 
   * Default = 600.0 (ten minutes)
   */
  val bannerDurationCeilSeconds: Double = 600.0,

  /**
   * Banner duration floor in seconds. Minimum banner lifespan.
   * 
   * Default = 5.0
   */
  val bannerDurationFloorSeconds: Double = 5.0,

  /**
   * Grace period in seconds to account for banner load latency.
   *
   * Default = 5.0
   */
  val bannerLoadGraceSeconds: Double = 5.0,
  
  /**
   * Default duration for interstitial ads when the actual duration is unknown.
   * 
   * Default = 22.0
   */
  val defaultInterstitialDurationSeconds: Double = 22.0,
  
  /**
   * Default duration for rewarded ads when the actual duration is unknown.
   * 
   * Default = 40.0
   */
  val defaultRewardedDurationSeconds: Double = 40.0,

  /**
   * Table of ad duration estimates in seconds, keyed by format and then by variant.
   *
   * Default: Empty
   */
  val durationTable: Map<String, Map<String, Double>> = emptyMap(),

  /**
   * Version string for the duration table.
   * Default: ""
   */
  val durationTableVersion: String = "",

  /**
   * Configuration for banner displacement and staleness.
   */
  val bannerAdjustedConfig: BannerAdjustedConfig = BannerAdjustedConfig(),

  /**
   * Configuration for interstitial/rewarded duration sampling.
   */
  val durationAdjustedConfig: DurationAdjustedConfig = DurationAdjustedConfig()
) {
    /** True if the resolved threshold differs from the configured value (i.e. it was out of range). */
    val bannerDisplacementPercentageThresholdClamped: Boolean
        get() = resolvedBannerDisplacementPercentageThreshold != bannerDisplacementPercentageThreshold

    /**
     * Resolved banner displacement threshold: the configured value if it lies within [0.0 – 2.0],
     * otherwise 0.0.
     */
    val resolvedBannerDisplacementPercentageThreshold: Double
        get() = bannerDisplacementPercentageThreshold
            .takeIf { it in 0.0..2.0 }
            ?: 0.0
}
