/*
 * Connects the shared full-screen adapter to a WildInterstitialAd. On construction it registers
 * itself as the ad's listener, so the ad's callbacks drive the base class's load and show state.
 * Readiness, loading and showing are all delegated to the ad.
 */
package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.WildAdUnitConfig
import android.app.Activity

class WildInterstitialAdapter(
    adUnitConfig: AdUnitConfig,
    config: WildAdUnitConfig,
    private val ad: WildInterstitialAd,
    private val activity: Activity,
) : WildFullScreenAdAdapter(adUnitConfig, AdType.INTERSTITIAL, config) {
    init {
        ad.setListener(this)
    }

    override val isReady: Boolean
        get() = ad.isLoaded

    override fun loadInternal() {
        ad.loadAd()
    }

    override fun showInternal(placementId: String, activity: Activity) {
        ad.showAd(placementId, activity)
    }
}
