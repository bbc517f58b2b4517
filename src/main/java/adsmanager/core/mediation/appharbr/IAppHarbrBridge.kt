package adsmanager.core.mediation.appharbr

import adsmanager.core.api.AdType
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.CreativeVerdict

import android.content.Context

/**
 * The boundary between the ads manager and the AppHarbr module: initialization, creative
 * watching, verdicts and the module's SDK version.
 */
internal interface IAppHarbrBridge {
    /**
     * Begins AppHarbr initialization with [context] and [settings]; [callback] receives the
     * result.
     */
    fun initialize(
        context: Context,
        settings: AppHarbrInitSettings,
        callback: (AppHarbrInitResult) -> Unit,
    )

    /**
     * Watches [adObject]'s creative for [adType], reporting to [observer], and returns the
     * listener to use in place of [publisherListener].
     */
    fun watchFullScreen(
        adType: AdType,
        adObject: Any,
        adUnitId: String,
        publisherListener: Any,
        observer: CreativeObserver,
    ): Any

    /**
     * Registers a banner watch for [adView], reporting to [observer].
     */
    fun watchBanner(
        adView: Any,
        adUnitId: String,
        publisherListener: Any,
        observer: CreativeObserver,
    )

    /**
     * Releases a watch previously registered for [adObject]/[adType].
     */
    fun unwatch(
        adType: AdType,
        adObject: Any,
    )

    /** The verdict for [adObject]'s [adType]. */
    fun verdict(
        adType: AdType,
        adObject: Any,
    ): CreativeVerdict

    /** The AppHarbr SDK version of the bundled module. */
    fun getSdkVersion(): String

    /**
     * Opens AppHarbr's integration dashboard.
     */
    fun launchIntegrationDashboard()
}
