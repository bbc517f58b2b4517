/*
 * Wraps one MyTarget interstitial that is loaded from a bid. It turns the ad's listener callbacks
 * into a single cache result on the cache emitter and a stream of show events on the show emitter.
 * The constructor registers the listener, and loadFromBid starts a load. The resulting onLoad or
 * onNoAd callback sets the ready flag and reports success or a provider failure. showFromBid
 * clears the flag and displays the ad, so setShowEmitter has to be called first for click, display
 * and dismiss events to be forwarded.
 */
package com.brirarix.libs.ads.adnets.mytarget.handlers

import com.my.target.ads.InterstitialAd
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger

import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * MyTarget Interstitial Ad Wrapper.
 *
 * This component help stores the logic regarding **caching** and **showing** interstitial ads.
 */
open class DefaultBidInterstitialHandler(
    private val ad: InterstitialAd,
    private val cacheEmitter: SingleEmitter<AdCacheResult>,
    private val logger: Logger
):
    BidInterstitialHandler {

    /**
     * This stays null until setShowEmitter is called; every callback uses a null-safe call, so
     * events that arrive earlier are dropped.
     */
    private var showEmitter: ObservableEmitter<AdShowEvent>? = null
    private var isBidReady = false

    /**
     * These are shared log arguments for the display-phase callbacks; the cache-phase callbacks
     * build their own maps, which also carry the loaded ad or the reason.
     */
    private val displayArgs: Map<String, Any> = mapOf(
        "adType" to AdType.INTERSTITIAL,
        "type" to LogType.DISPLAY,
        "rtb" to "true"
    )

    val listener: InterstitialAd.InterstitialAdListener = object : InterstitialAd.InterstitialAdListener {

        override fun onClick(ad: InterstitialAd) {
            logger.debug("onClick", displayArgs)
            showEmitter?.onNext(AdShowEvent.viewClicked())
        }

        override fun onDismiss(ad: InterstitialAd) {
            logger.debug("onDismiss", displayArgs)
            showEmitter?.onNext(AdShowEvent.viewClosed())
        }

        override fun onDisplay(ad: InterstitialAd) {
            logger.debug("onDisplay", displayArgs)
            showEmitter?.onNext(AdShowEvent.viewStarted())
        }

        override fun onLoad(ad: InterstitialAd) {
            logger.debug("onLoad", mapOf(
                "adType" to AdType.INTERSTITIAL,
                "type" to LogType.CACHE,
                "rtb" to "true",
                "interstitialAd" to ad
            ))
            isBidReady = true
            // A Single delivers only one result, so only the first load or no-ad outcome on this
            // emitter reaches its subscriber.
            cacheEmitter.onSuccess(AdCacheResultSuccess())
        }

        override fun onNoAd(reason: String, ad: InterstitialAd) {
            logger.debug("onNoAd", mapOf(
                "adType" to AdType.INTERSTITIAL,
                "type" to LogType.CACHE,
                "rtb" to "true",
                "reason" to reason
            ))
            isBidReady = false
            // A missing ad is still delivered through onSuccess as an AdCacheResultProviderFail
            // carrying the SDK's reason, not as an error on the Single.
            cacheEmitter.onSuccess(AdCacheResultProviderFail(reason))
        }

        override fun onVideoCompleted(ad: InterstitialAd) {
            logger.debug("onVideoCompleted", displayArgs)
        }

    }

    init {
        this.ad.setListener(listener)
    }

    // region BidInterstitialHandler
    override fun isBidReady(): Boolean {
        return isBidReady
    }

    override fun loadFromBid(bidId: String) {
        ad.loadFromBid(bidId)
    }

    override fun showFromBid() {
        // The flag is cleared before showing, so isBidReady reports false from the moment of
        // showing until another load succeeds.
        isBidReady = false
        ad.show()
    }

    override fun setShowEmitter(emitter: ObservableEmitter<AdShowEvent>) {
        this.showEmitter = emitter
    }
    // endregion

}
