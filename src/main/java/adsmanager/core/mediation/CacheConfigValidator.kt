/*
 * Checks one mediation's effective cache config before use, logging each bad value at error level
 * and sending it to analytics as config-invalid. Memory limits are only reported. Negative
 * parallel-load counts and serial initial counts below -1 are swapped for the values of a default
 * CacheConfig. resolve runs the memory check first and the load-knob coercion second, returning
 * the config, copied if anything was replaced.
 */
package adsmanager.core.mediation

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.CacheConfig
import adsmanager.core.configuration.FreeMemoryLimitStep
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.MemoryLimitsConfig
import adsmanager.core.configuration.TotalMemoryLimitStep
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.utils.WildLogger

/**
 * Validation of cache-related config knobs. Every invalid value is logged
 * and reported to analytics; invalid load knobs are replaced with their
 * defaults.
 */
public object CacheConfigValidator {

    /**
     * Passes "using the default" as the fallback text, which only changes the log message.
     */
    private fun reportBelowMinimum(mediationId: MediationId, analytics: IAnalyticsReporter, field: String, value: Long) {
        reportInvalidKnob(mediationId, analytics, field, value.toString(), "below_minimum", "using the default")
    }

    private fun reportInvalidKnob(
        mediationId: MediationId,
        analytics: IAnalyticsReporter,
        field: String,
        value: String,
        reason: String,
        @Suppress("SameParameterValue") fallback: String = "clamping to a safe value",
    ) {
        // The mediation id goes in its string form to both the log line and the analytics event.
        val mediationProperty = mediationId.toString()
        WildLogger.log("[Config] invalid config; $fallback mediation=$mediationProperty field=$field value=$value reason=$reason", LogLevel.ERROR)
        analytics.configInvalid(mediationProperty, field, value, reason)
    }

    /** Replaces load-strategy knobs below their allowed minimum with the defaults. */
    private fun CacheConfig.coerceLoadKnobs(mediationId: MediationId, analytics: IAnalyticsReporter): CacheConfig {
        // Each fix copies the config, so the receiver stays untouched; two bad knobs give two
        // reports and two copies.
        var cache = this
        if (maxParallelLoads < 0) {
            reportInvalidKnob(
                mediationId,
                analytics,
                "cacheConfig.maxParallelLoads",
                maxParallelLoads.toString(),
                "must_be_non_negative",
            )
            // The default comes from a freshly built CacheConfig. For example, maxParallelLoads -2
            // is reported and replaced, while 0 passes.
            cache = cache.copy(maxParallelLoads = CacheConfig().maxParallelLoads)
        }
        if (serialInitialLoadCount < -1) {
            reportInvalidKnob(
                mediationId,
                analytics,
                "cacheConfig.serialInitialLoadCount",
                serialInitialLoadCount.toString(),
                "must_be_at_least_minus_one",
            )
            // -1 itself is accepted; -2 is reported and replaced with the default.
            cache = cache.copy(serialInitialLoadCount = CacheConfig().serialInitialLoadCount)
        }
        return cache
    }

    /** Reports a too-small recheck interval and memory-limit steps that cache fewer than one ad. */
    private fun CacheConfig.reportInvalidMemoryLimits(mediationId: MediationId, analytics: IAnalyticsReporter) {
        // Values under one second are reported but kept; the returned config still carries them.
        if (memoryLimits.recheckIntervalMs < 1_000L) {
            reportBelowMinimum(mediationId, analytics, "cacheConfig.memoryLimits.recheckIntervalMs", memoryLimits.recheckIntervalMs)
        }
        val limits = mapOf(
            "total.interstitial" to memoryLimits.total.interstitial.map(TotalMemoryLimitStep::maxCachedAds),
            "total.rewarded" to memoryLimits.total.rewarded.map(TotalMemoryLimitStep::maxCachedAds),
            "free.interstitial" to memoryLimits.free.interstitial.map(FreeMemoryLimitStep::maxCachedAds),
            "free.rewarded" to memoryLimits.free.rewarded.map(FreeMemoryLimitStep::maxCachedAds),
        )
        // Each step below 1 gets its own report naming its path. For example, free.rewarded steps
        // with counts 3, 0 and -1 yield two reports. No count is changed here.
        limits
            .flatMap { (path, counts) -> counts.filter { it < 1 }.map { count -> path to count } }
            .forEach { (path, count) ->
                reportInvalidKnob(
                    mediationId,
                    analytics,
                    "cacheConfig.memoryLimits.$path.maxCachedAds",
                    count.toString(),
                    "below_minimum",
                    "counting it as 1",
                )
            }
    }

    /**
     * @return [WildAdsConfig.effectiveCacheConfig] after reporting invalid
     * values, with invalid load knobs swapped for their defaults.
     */
    public fun resolve(adsConfig: WildAdsConfig, mediationId: MediationId, analytics: IAnalyticsReporter): CacheConfig {
        // The reports run on the effective config, and only the load-knob step can change what is
        // returned.
        val cache = adsConfig.effectiveCacheConfig()
        cache.reportInvalidMemoryLimits(mediationId, analytics)
        return cache.coerceLoadKnobs(mediationId, analytics)
    }
}
