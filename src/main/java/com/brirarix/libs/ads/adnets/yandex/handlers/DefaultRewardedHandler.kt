/*
 * Runs the same two-phase load-then-show flow for a Yandex rewarded ad: load sends load callbacks
 * to the cache listener, and setDisplayListener must replace it before show.
 */
package com.brirarix.libs.ads.adnets.yandex.handlers

import com.brirarix.libs.ads.adnets.yandex.listeners.RewardedCacheListener
import com.brirarix.libs.ads.adnets.yandex.listeners.RewardedDisplayListener
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.rewarded.RewardedAd

internal class DefaultRewardedHandler(
    private val ad: RewardedAd,
    private val cacheListener: RewardedCacheListener
) : RewardedHandler {
    override fun isAdReady(): Boolean {
        return ad.isLoaded
    }

    override fun load() {
        val adRequest = AdRequest.Builder().build()
        // Attached before loadAd so no load callback is missed.
        ad.setRewardedAdEventListener(cacheListener)
        ad.loadAd(adRequest)
    }

    override fun setDisplayListener(listener: RewardedDisplayListener) {
        ad.setRewardedAdEventListener(listener)
    }

    override fun show() {
        ad.show()
    }
}
