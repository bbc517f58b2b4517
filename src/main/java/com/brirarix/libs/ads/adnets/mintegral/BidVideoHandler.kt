/*
 * Describes a bid-driven video ad: it takes separate interstitial and reward listeners, loads from
 * a bid token, reports readiness and shows.
 */
package com.brirarix.libs.ads.adnets.mintegral

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener

internal interface BidVideoHandler {

    fun setInterstitialVideoListener(listener: InterstitialVideoListener)

    fun setRewardVideoListener(listener: InterstitialVideoListener)

    fun loadFromBid(token: String)

    fun isBidReady(): Boolean

    fun showFromBid()
}
