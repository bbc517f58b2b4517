/*
 * Serializable settings for one ad integration; every field has a default, so a decoded config may
 * omit any key.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * By default it stays disabled and unoptimized, with timeouts and retry delay in milliseconds.
 */
@Serializable
data class NeftaConfig(
    val enabled: Boolean = false,
    val appId: String = "",
    val optimizationType: NeftaOptimizationType = NeftaOptimizationType.NOT_OPTIMIZED,
    val insightTimeoutMs: Long = 5000L,
    val trackReleaseTimeoutMs: Long = 30000L,
    val retryDelayMs: Long = 1000L
)
