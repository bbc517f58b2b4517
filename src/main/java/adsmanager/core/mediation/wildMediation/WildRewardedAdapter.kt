/*
 * Binds a WildRewardedAd to the shared full-screen adapter base as AdType.REWARDED: the init block
 * registers the adapter as the ad's listener, readiness mirrors the ad's isLoaded flag, and load
 * and show delegate to it.
 */
package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.WildAdUnitConfig
import android.app.Activity

internal class WildRewardedAdapter(
    adUnitConfig: AdUnitConfig,
    config: WildAdUnitConfig,
    private val ad: WildRewardedAd,
    private val activity: Activity,
) : WildFullScreenAdAdapter(adUnitConfig, AdType.REWARDED,config) {

    init {
        ad.listener = this
    }

    override val isReady: Boolean get() = ad.isLoaded
    override fun loadInternal() {
        ad.loadAd()
    }
    override fun showInternal(placementId: String, activity: Activity) {
        ad.showAd(placementId, activity)
    }
}
