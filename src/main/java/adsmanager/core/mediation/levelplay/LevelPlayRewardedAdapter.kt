/*
 * Exposes a LevelPlay rewarded ad through the shared full-screen adapter, backing isReady, loading
 * and showing with SDK calls and forwarding reward callbacks to the adapter's listeners.
 */
package adsmanager.core.mediation.levelplay

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig

import android.app.Activity

import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward

import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

internal class LevelPlayRewardedAdapter(
    adUnitConfig: AdUnitConfig,
    val ad: LevelPlayRewardedAd,
    val activity: Activity
) : LevelPlayFullScreenAdAdapter(adUnitConfig, AdType.REWARDED) {

    init {
        ad.setListener(this)
    }

    override val isReady: Boolean get() = ad.isAdReady()

    override fun loadInternal() {
        ad.loadAd()
    }

    override fun showInternal(placementId: String) {
        ad.showAd(activity, placementId)
    }

    /**
     * Converts adInfo and notifies the global listener first, then the per-show listener, skipping
     * either when null; the LevelPlayReward itself is not passed on.
     */
    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        globalListener?.onAdRewarded(adInfo.getWildAdInfo(adType))
        showListener?.onAdRewarded(adInfo.getWildAdInfo(adType))
    }
}
