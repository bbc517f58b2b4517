package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Only sdkKey has no default, so kotlinx.serialization rejects input that lacks it, while every
 * other missing field takes the default shown. The three ad unit lists stay mutable, so they can
 * be replaced after decoding; the other fields are fixed once built. An empty ad unit list leaves
 * that ad format with no units. Fields equal to their defaults are left out when encoding unless
 * the Json instance is set to encode defaults.
 */
@Serializable
data class MaxConfig(
    var sdkKey: String,
    var interstitialAdUnits: List<AdUnitConfig> = emptyList(),
    var rewardedAdUnits: List<AdUnitConfig> = emptyList(),
    var bannerAdUnits: List<AdUnitConfig> = emptyList(),

    val verboseLogging: Boolean = false,
    val testDeviceAdvertisingIds: List<String> = emptyList(),

    /**
     * Ad network names that should be filtered out from AppLovin MAX ad requests.
     * When this list is empty, no filtering is applied.
     */
    val filteredAdNetworks: List<String> = emptyList(),

    /**
     * Override the package name used by MAX SDK.
     * AppLovin MAX SDK uses the package name in a case sensitive way, which can cause
     * issues when ProGuard is enabled.
     */
    val packageNameOverride: String? = null,

    /**
     * MAX banner viewability tracking.
     * Set to false to disable viewability tracking.
     */
    val bannerViewabilityTrackingEnabled: Boolean = true,

    /**
     * MAX banner smoothing.
     * When enabled, the banner will animate height changes during refresh to reduce banner jumpiness.
     * null leaves the choice to the SDK.
     */
    val bannerSmoothingEnabled: Boolean? = null,

    /**
     * MAX banner smoothing transition duration in milliseconds.
     */
    val bannerSmoothingDurationMs: Int = 500,

    /**
     * Mute or unmute MAX ads.
     */
    val muted: Boolean = false,

    /**
     * Fail ad display on devices with the setting `Don't keep activities` turned on.
     */
    val failAdDisplayIfDontKeepActivities: Boolean = false,

    /**
     * When set to true, the SDK will only initialize the mediation providers/networks
     * the app provides configuration for.
     */
    val selectiveInitialization: Boolean = false,

    /**
     * Monitor the status of expired ads and report the outcome via a callback.
     */
    val observeExpiredAdReload: Boolean = true,

    /**
     * If this is set to true, the SDK will not reload on ad expiry and the ad should be
     * reloaded by the publisher. If this is set to false, the SDK will always reload an expired ad.
     */
    val handleExpiredAdReload: Boolean = true,

    /**
     * Use the MAX show state to report where "Not Ready" ad failures are thrown.
     */
    val useMaxShowState: Boolean = true,

    /**
     * Disable the automatic retries MAX schedules when a banner ad fails to load.
     */
    val bannerDisableAutoRetries: Boolean = false,

    /**
     * Banner refresh rate set from the config instead of the MAX dashboard.
     */
    val bannerRefreshSeconds: Int? = null,

    /**
     * Allow showing a banner ad while its auto-refresh is paused.
     */
    val bannerRecoverPausedRefresh: Boolean = true,

    /**
     * Drops revenue events from the impression callback if the network name is not provided.
     */
    val dropRevenueWithoutNetworkName: Boolean = false
) {
}
