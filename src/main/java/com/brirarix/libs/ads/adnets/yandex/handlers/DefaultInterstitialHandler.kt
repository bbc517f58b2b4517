/*
 * Wraps a Yandex interstitial ad in two phases: load attaches the cache listener and requests an
 * ad, then setDisplayListener swaps in the display listener, which must happen before show.
 */
package com.brirarix.libs.ads.adnets.yandex.handlers

import com.brirarix.libs.ads.adnets.yandex.listeners.InterstitialCacheListener
import com.brirarix.libs.ads.adnets.yandex.listeners.InterstitialDisplayListener
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.interstitial.InterstitialAd

internal class DefaultInterstitialHandler(
    private val ad: InterstitialAd,
    private val cacheListener: InterstitialCacheListener
): InterstitialHandler  {

    override fun isAdReady(): Boolean {
        return ad.isLoaded
    }

    override fun load() {
        val adRequest = AdRequest.Builder().build()
        ad.setInterstitialAdEventListener(cacheListener)
        ad.loadAd(adRequest)
    }

    /**
     * Replaces the cache listener, so call it after the cache result arrives.
     */
    override fun setDisplayListener(listener: InterstitialDisplayListener) {
        ad.setInterstitialAdEventListener(listener)
    }

    override fun show() {
        ad.show()
    }
}
