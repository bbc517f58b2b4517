/*
 * Declares an immutable settings record, serializable with kotlinx.serialization, that groups a
 * master switch, monitoring toggles, banner sampling, auto-redirect block and allow lists,
 * analytics event switches, reporting timeout and endpoint, and URL-extraction settings.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding can omit any key and the default fills it. A
 * no-argument instance keeps enabled, banner monitoring, auto-redirect detection and blocking, and
 * reporting all switched off.
 */
@Serializable
data class TalneTixConfig(
    // Master enable flag
    val enabled: Boolean = false,

    // Monitoring controls
    val enableWebViewMonitoring: Boolean = true,
    val enableExternalNavigationMonitoring: Boolean = true,
    val enableOverlayMonitoring: Boolean = true,

    // Banner monitoring
    val enableBannerMonitoring: Boolean = false,
    val enableBannerWebViewMonitoring: Boolean = true,
    val enableBannerAdNetworkSignals: Boolean = true,
    val enableBannerRefreshEvents: Boolean = true,
    val bannerMonitoringSamplingRate: Double = 1.0,

    // Auto-redirect detection
    val enableAutoRedirectDetection: Boolean = false,
    val enableAutoRedirectBlocking: Boolean = false,
    val autoRedirectBlocklist: List<String> = emptyList(),
    val autoRedirectAllowlist: List<String> = emptyList(),

    val enableAdvertiserReporting: Boolean = true,

    // Analytics events
    val enableAnalyticsAdvertisedAppFound: Boolean = true,
    val enableAnalyticsStoreNavigation: Boolean = true,
    val enableAnalyticsQualitySummary: Boolean = true,

    // Reporting
    val enableReporting: Boolean = false,
    val reportingURL: String = "",
    val reportingTimeoutSeconds: Double = 10.0,

    // Script/parsing config
    val urlExtractionScript: String = "",
    val urlParsingPatternsWithSources: Map<String, String> = emptyMap(),
)
