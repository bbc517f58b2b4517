package adsmanager.core.mediation

import adsmanager.core.api.BannerFormat
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig

/**
 * One mediation SDK behind the controller: it starts the SDK and builds the banner and full
 * screen ads for the configured ad units.
 */
interface IWildMediationAdapter {

    val id: MediationId

    val version: String

    /** How loads run for this mediation; the hybrid loader without internal retries by default. */
    val loadCapabilities: MediationLoadCapabilities
        get() = MediationLoadCapabilities()

    suspend fun initialize()

    fun createBannerAd(): IWildBannerAd?

    /** A banner for a hosted placement; adapters without hosted banners build none. */
    fun createBannerAd(adUnitId: String, format: BannerFormat?, adaptive: Boolean): IWildBannerAd? = null

    fun createInterstitialAds(): List<IWildFullScreenAd>

    fun createInterstitialAd(adUnitId: String): IWildFullScreenAd

    fun createRewardedAds(): List<IWildFullScreenAd>

    fun createRewardedAd(adUnitId: String): IWildFullScreenAd

    /** Ad units that may serve hosted banners. */
    fun getHostedBannerAdUnitIds(): List<String> = emptyList()

    fun onConfigurationChanged(newConfig: WildAdsConfig) {}

    fun onConsentChanged() {}

    fun trackAppEvent(eventName: String, params: Map<String, String>) {}
}
