/*
 * Wraps one MyTarget rewarded ad that is loaded from a bid. It reports the load outcome once on
 * the cache emitter and turns the display callbacks into show events. The constructor registers
 * the listener, and loadFromBid triggers onLoad or onNoAd, which sets the ready flag and completes
 * the cache Single with success or a provider failure. While the ad is shown, onReward only
 * records that a reward was earned, and onDismiss turns that record into a rewarded or
 * not-rewarded event. Show events are forwarded only after setShowEmitter has supplied an emitter.
 */
package com.brirarix.libs.ads.adnets.mytarget.handlers

import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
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
 * MyTarget Rewarded Ad Wrapper.
 *
 * This component help stores the logic regarding **caching** and **showing** rewarded ads.
 */
open class DefaultBidRewardedHandler(
    private val ad: RewardedAd,
    private val cacheEmitter: SingleEmitter<AdCacheResult>,
    private val logger: Logger
):
    BidRewardedHandler {

    private var showEmitter: ObservableEmitter<AdShowEvent>? = null
    private var isBidReady = false
    /**
     * This flag is set by onReward and read and reset by onDismiss, so each display decides its
     * reward outcome independently of earlier displays.
     */
    private var didRewardVideo = false

    private val displayArgs: Map<String, Any> = mapOf(
        "adType" to AdType.REWARDED_VIDEO,
        "type" to LogType.DISPLAY,
        "rtb" to "true"
    )

    val listener: RewardedAd.RewardedAdListener = object : RewardedAd.RewardedAdListener {

        override fun onClick(ad: RewardedAd) {
            logger.debug("onClick", displayArgs)
            showEmitter?.onNext(AdShowEvent.viewClicked())
        }

        override fun onDismiss(ad: RewardedAd) {
            logger.debug("onDismiss", displayArgs)

            // The reward outcome is emitted before viewClosed. A show where onReward fired yields
            // viewStarted, videoRewarded and then viewClosed. A show dismissed without onReward
            // yields viewStarted, videoNotRewarded and then viewClosed.
            if (didRewardVideo) {
                showEmitter?.onNext(AdShowEvent.videoRewarded())
            } else {
                showEmitter?.onNext(AdShowEvent.videoNotRewarded())
            }

            didRewardVideo = false
            showEmitter?.onNext(AdShowEvent.viewClosed())
        }

        override fun onDisplay(ad: RewardedAd) {
            logger.debug("onDisplay", displayArgs)
            showEmitter?.onNext(AdShowEvent.viewStarted())
        }

        override fun onLoad(ad: RewardedAd) {
            logger.debug("onLoad", mapOf(
                "adType" to AdType.REWARDED_VIDEO,
                "type" to LogType.CACHE,
                "rtb" to "true",
                "rewardedAd" to ad
            ))
            isBidReady = true
            // A Single delivers only one result, so only the first load or no-ad outcome on this
            // emitter reaches its subscriber.
            cacheEmitter.onSuccess(AdCacheResultSuccess())
        }

        override fun onNoAd(reason: String, ad: RewardedAd) {
            logger.debug("onNoAd", mapOf(
                "adType" to AdType.REWARDED_VIDEO,
                "type" to LogType.CACHE,
                "rtb" to "true",
                "reason" to reason
            ))
            isBidReady = false
            // A no-ad outcome still completes the Single through onSuccess, with the SDK's reason
            // inside AdCacheResultProviderFail.
            cacheEmitter.onSuccess(AdCacheResultProviderFail(reason))
        }

        override fun onReward(reward: Reward, ad: RewardedAd) {
            logger.debug("onReward", displayArgs)
            didRewardVideo = true
        }

    }

    init {
        this.ad.setListener(listener)
    }

    // region BidRewardedHandler
    override fun isBidReady(): Boolean {
        return isBidReady
    }

    override fun loadFromBid(bidId: String) {
        ad.loadFromBid(bidId)
    }

    override fun showFromBid() {
        // Clearing the flag first means isBidReady stays false after a show until another load
        // succeeds.
        isBidReady = false
        ad.show()
    }

    override fun setShowEmitter(emitter: ObservableEmitter<AdShowEvent>) {
        this.showEmitter = emitter
    }
    // endregion

}
