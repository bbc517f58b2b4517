/*
 * Drives one HyprMX placement through loading and showing; the placement holds a single listener,
 * so each call to load or setDisplayListener replaces the listener set before it.
 */
package com.brirarix.libs.ads.adnets.hyprmx

import com.hyprmx.android.sdk.placement.Placement
import com.brirarix.libs.ads.adnets.hyprmx.listeners.PlacementCacheListener
import com.brirarix.libs.ads.adnets.hyprmx.listeners.PlacementDisplayListener

class DefaultPlacementHandler(
    private val ad: Placement,
    private val cacheListener: PlacementCacheListener
) : PlacementHandler {
    override fun isAdReady(): Boolean {
        return ad.isAdAvailable
    }

    override fun load() {
        ad.setPlacementListener(cacheListener)
        ad.loadAd()
    }

    /**
     * Call this after load and before show, because a later load would put the cache listener back
     * in its place.
     */
    override fun setDisplayListener(listener: PlacementDisplayListener) {
        ad.setPlacementListener(listener)
    }

    override fun show() {
        ad.showAd()
    }
}
