/*
 * Connects the creative guard to the AppHarbr SDK for MAX ads. initialize builds an AppHarbr
 * configuration and reports through the callback. The watch methods register an ad with a listener
 * that forwards AppHarbr's analyzed and blocked events to the given observer. verdict and unwatch
 * look the ad up by the object that was watched.
 */
package adsmanager.network.appharbr

import adsmanager.core.api.AdType
import adsmanager.core.mediation.CreativeBlockCause
import adsmanager.core.mediation.CreativeIncident
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.CreativeVerdict
import adsmanager.core.mediation.appharbr.AppHarbrInitResult
import adsmanager.core.mediation.appharbr.AppHarbrInitSettings
import adsmanager.core.mediation.appharbr.IAppHarbrBridge
import android.content.Context
import android.view.View
import com.appharbr.sdk.engine.AHIncident
import com.appharbr.sdk.engine.AHListener
import com.appharbr.sdk.engine.AHSdkConfiguration
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.OnAppHarbrInitializationCompleteListener

/**
 * The AppHarbr module over the AppHarbr SDK, for MAX ads: AppHarbr's verdicts and blocks reach the
 * observer of each watch.
 */
internal class AppHarbrBridge : IAppHarbrBridge {

    override fun initialize(
        context: Context,
        settings: AppHarbrInitSettings,
        callback: (AppHarbrInitResult) -> Unit,
    ) {
        val configuration = AHSdkConfiguration.Builder(settings.apiKey)
            .withDebug(settings.debug, settings.debugBlockDomains)
            .withMuteAd(settings.muteAds)
            .build()
        // Passes the application context rather than the context that was given.
        AppHarbr.initialize(
            context.applicationContext,
            configuration,
            object : OnAppHarbrInitializationCompleteListener {
                override fun onSuccess() = callback(AppHarbrInitResult.Success)
                override fun onFailure(reason: String) = callback(AppHarbrInitResult.Failure(reason))
            },
        )
    }

    /**
     * Any type other than REWARDED is registered as an interstitial; AppHarbr's return value goes
     * back to the caller as Any.
     */
    override fun watchFullScreen(
        adType: AdType,
        adObject: Any,
        adUnitId: String,
        publisherListener: Any,
        observer: CreativeObserver,
    ): Any = if (adType == AdType.REWARDED) {
        AppHarbr.addRewardedAd(AdSdk.MAX, adObject, publisherListener, listener(observer))
    } else {
        AppHarbr.addInterstitial(AdSdk.MAX, adObject, publisherListener, listener(observer))
    }

    override fun watchBanner(
        adView: Any,
        adUnitId: String,
        publisherListener: Any,
        observer: CreativeObserver,
    ) {
        // adView must be an Android View or the cast throws ClassCastException; the unit id and
        // the publisher listener are not passed on.
        AppHarbr.addBannerView(AdSdk.MAX, adView as View, listener(observer))
    }

    override fun unwatch(adType: AdType, adObject: Any) {
        AppHarbr.removeAd(adObject)
    }

    /**
     * Only AppHarbr's BLOCKED state maps to BLOCKED; every other AdStateResult reads as CLEAR.
     */
    override fun verdict(adType: AdType, adObject: Any): CreativeVerdict =
        if (AppHarbr.getAdState(adObject) == AdStateResult.BLOCKED) CreativeVerdict.BLOCKED else CreativeVerdict.CLEAR

    override fun getSdkVersion(): String = AppHarbr.getSdkVersion()

    override fun launchIntegrationDashboard() {
        AppHarbr.launchIntegrationDashboard()
    }

    private fun listener(observer: CreativeObserver) = object : AHListener {
        // Observers get the enum constant's name as a string, not the AppHarbr type.
        override fun onAdAnalyzed(ad: Any, result: AdStateResult) = observer.onAnalyzed(result.name)

        // Every block is reported with cause BLOCKED; the reason ids are copied into a list.
        override fun onAdBlocked(ad: Any, incident: AHIncident) = observer.onBlocked(
            CreativeIncident(
                reasonIds = incident.reasonIds.toList(),
                shouldLoadNewAd = incident.shouldLoadNewAd(),
                cause = CreativeBlockCause.BLOCKED,
                creativeId = incident.creativeId,
                appHarbrNetworkName = incident.adNetwork,
            ),
        )
    }
}
