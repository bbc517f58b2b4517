package adsmanager.core.mediation.none

import adsmanager.core.api.AdError
import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.IWildMediationAdapter

/**
 * Stands in for MediationId.NONE. Banner creation returns null and the interstitial and rewarded
 * lists are empty, so only the single-unit creators below throw.
 */
class NoAdsMediationAdapter: IWildMediationAdapter {
    override val id: MediationId = MediationId.NONE
    override suspend fun initialize() {
        // NO ADS => NO INITIALIZATION REQUIRED
    }
    override val version: String = ""

    override fun createBannerAd(): IWildBannerAd? = null

    override fun createInterstitialAds(): List<IWildFullScreenAd> = mutableListOf()

    /**
     * Every ad unit id is rejected with AdError.IncompatibleConfig, because this mediation has no
     * ad units to load.
     */
    override fun createInterstitialAd(adUnitId: String): IWildFullScreenAd {
        // NO ADS - Interstitials are unsupported with NO MEDIATION
        throw AdError.IncompatibleConfig("mediation NONE has no ad units")
    }
    override fun createRewardedAds(): List<IWildFullScreenAd> = mutableListOf()

    override fun createRewardedAd(adUnitId: String): IWildFullScreenAd {
        // NO ADS - Rewarded ads are unsupported with NO MEDIATION
        throw AdError.IncompatibleConfig("mediation NONE has no ad units")
    }
}
