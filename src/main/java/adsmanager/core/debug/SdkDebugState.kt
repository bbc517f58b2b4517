/*
 * Immutable snapshot of SDK, config, mediation and debug-flag state, filled in one pass by
 * debugSnapshot; configAgeMs and userConsent may be null.
 */
package adsmanager.core.debug

data class SdkDebugState(
    val initialized: Boolean,
    val initializing: Boolean,
    val configSource: String,
    val degraded: Boolean,
    val configAgeMs: Long?,
    val showingFullScreenAd: Boolean,
    val playerId: String,
    val mediation: String,
    val interstitialReady: Boolean,
    val rewardedReady: Boolean,
    val forceConfigError: Boolean,
    val forceMediationError: Boolean,
    val userConsent: Boolean?,
)
