package adsmanager.core.mediation.levelplay

import adsmanager.core.AdType

import android.app.Activity

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd

internal class LevelPlayInterstitialAdapter(
    override val adUnitId: String,
    val ad: LevelPlayInterstitialAd,
    val activity: Activity
) : LevelPlayFullScreenAdAdapter(adUnitId, AdType.INTERSTITIAL) {

    init {
        // Registered at construction, so load and show callbacks of the wrapped ad reach this
        // adapter from the first loadAd call on.
        ad.setListener(this)
    }

    override fun isReady(): Boolean = ad.isAdReady()

    override fun loadInternal() {
        ad.loadAd()
    }

    override fun showInternal(placementId: String) {
        ad.showAd(activity, placementId)
    }
}
