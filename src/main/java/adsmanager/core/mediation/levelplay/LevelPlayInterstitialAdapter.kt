/*
 * Exposes a LevelPlay interstitial ad through the shared full-screen adapter by backing its
 * isReady, loadInternal and showInternal hooks with SDK calls on this activity.
 */
package adsmanager.core.mediation.levelplay

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig

import android.app.Activity

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd

internal class LevelPlayInterstitialAdapter(
    adUnitConfig: AdUnitConfig,
    val ad: LevelPlayInterstitialAd,
    val activity: Activity
) : LevelPlayFullScreenAdAdapter(adUnitConfig, AdType.INTERSTITIAL) {

    init {
        // Registering in init means SDK callbacks reach this adapter from construction onward.
        ad.setListener(this)
    }

    override val isReady: Boolean get() = ad.isAdReady()

    override fun loadInternal() {
        ad.loadAd()
    }

    override fun showInternal(placementId: String) {
        ad.showAd(activity, placementId)
    }
}
