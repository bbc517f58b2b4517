/*
 * Describes how one simulated ad unit should behave, decoded with kotlinx.serialization, with
 * adType read through AdTypeSerializer. Every field but the id and type is nullable, so callers
 * should read them through the WithFallback getters rather than the raw properties.
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdType
import adsmanager.core.api.AdTypeSerializer
import kotlinx.serialization.Serializable

@Serializable
data class WildAdUnitConfig(
    val adUnitId: String,

    @Serializable(with = AdTypeSerializer::class)
    val adType: AdType,

    val revenue: Double? = null,
    val isEnabled: Boolean? = true,
    val isPlayable: Boolean? = false,
    val networkName: String? = "testNetwork",
    val loadDelayMs: Long? = 100L,
    val shouldDelayLoad: Boolean? = true,
    val shouldFailLoad: Boolean? = false,
    val showDelayMs: Long? = 100L,
    val shouldDelayShow: Boolean? = true,
    val shouldFailShow: Boolean? = false,
    val showDurationMs: Long? = 500L,
    val shouldSkipClose: Boolean? = false,
) {
    /**
     * Each fallback except revenue repeats its constructor default, so a key set to null and a key
     * left out give the same value.
     */
    fun isEnabledWithFallback() = isEnabled ?: true
    fun isPlayableWithFallback() = isPlayable ?: false
    /**
     * An omitted loadDelayMs and an explicit null both give 100.
     */
    fun loadDelayMsWithFallback() = loadDelayMs ?: 100L
    fun networkNameWithFallback() = networkName ?: "testNetwork"
    /**
     * Revenue has no constructor default, so omitted or null both read as 0.001.
     */
    fun revenueWithFallback() = revenue ?: 0.001
    fun shouldDelayLoadWithFallback() = shouldDelayLoad ?: true
    fun shouldDelayShowWithFallback() = shouldDelayShow ?: true
    fun shouldFailLoadWithFallback() = shouldFailLoad ?: false
    fun shouldFailShowWithFallback() = shouldFailShow ?: false
    fun shouldSkipCloseWithFallback() = shouldSkipClose ?: false
    fun showDelayMsWithFallback() = showDelayMs ?: 100L
    fun showDurationMsWithFallback() = showDurationMs ?: 500L
}
