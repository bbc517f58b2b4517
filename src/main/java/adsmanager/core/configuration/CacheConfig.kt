package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Configuration for ad caching and memory limits.
 *
 * @property autoCacheVideoAds Automatically cache interstitial/rewarded ads
 * @property autoCacheBanner Automatically cache banner ads
 * @property phasedInitialLoad Enable the phased initial loading strategy
 * @property hybridImmediateRetryWindow Number of immediate retries used by the Hybrid retry strategy
 * @property hybridFixedRetryDelayMs Fixed delay in milliseconds between retries after the immediate retry window (Hybrid strategy); -1 by default
 * @property hybridNetworkErrorSkipsFixedDelay Whether network errors skip the fixed-delay retry window (Hybrid strategy)
 * @property hybridRetryBaseDelayMs Base retry delay in milliseconds for the Hybrid retry strategy
 * @property hybridRetryMaxDelayMs Maximum retry delay in milliseconds for the Hybrid retry strategy
 * @property serialInitialLoadCount Number of ads loaded one after another during the initial load
 * @property maxParallelLoads Maximum number of ad loads running in parallel
 * @property memoryLimits Memory usage limits for cache
 */
@Serializable
public data class CacheConfig(
    val autoCacheVideoAds: Boolean = true,
    val autoCacheBanner: Boolean = true,
    val phasedInitialLoad: Boolean = true,
    val hybridImmediateRetryWindow: Int = 10,
    val hybridFixedRetryDelayMs: Long = -1,
    val hybridNetworkErrorSkipsFixedDelay: Boolean = false,
    val hybridRetryBaseDelayMs: Long = 5_000,
    val hybridRetryMaxDelayMs: Long = 60_000,
    val serialInitialLoadCount: Int = 1,
    val maxParallelLoads: Int = 2,
    val memoryLimits: MemoryLimitsConfig = MemoryLimitsConfig()
)
