/*
 * Listens to events of one ad in a chain show and moves the chain on. It keeps the chain's
 * position on the shared opportunity and shows the next ad through ChainShow. It ends the chain on
 * the last close, on a display failure that cannot hand off, or on a force close. Ending the chain
 * cancels the force-close overlay where the path does so, closes the underlay, starts its
 * countdown, reports success and calls ChainShow.onAdFinished. The first ad displayed in the chain
 * completes the show callback and may arm the force-close overlay, using the chain plan's delay.
 */
package adsmanager.core.mediation

import adsmanager.core.api.AdError
import adsmanager.core.api.AdNetwork
import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import android.app.Activity

/**
 * Listener for the current ad of a chain show.
 *
 * Each handler except the click handler first returns early when the listener is stale.
 */
internal class ChainShowAdListener(
    private val chainShow: ChainShow,
    private val executor: FullScreenShowExecutor,
    private val shownFrom: Activity,
    private val currentAd: IWildFullScreenAd,
) : IWildFullScreenAdListener {

    // Set once a display failure handed off to the next ad of the chain; later events of this ad
    // are then ignored.
    private var handedOff = false

    /**
     * True once this listener handed off after a display failure, or once the chain's
     * showCompleted is set, for example by the underlay's close button in
     * FullScreenShowExecutor.show.
     */
    private fun isStale(): Boolean = handedOff || chainShow.showCompleted

    override fun onAdLoaded(adInfo: WildAdInfo) {}

    override fun onAdClicked(adInfo: WildAdInfo) {
        // Clicks are counted even when the listener is stale
        executor.adsAnalytics.viewClick(chainShow.opportunity, adInfo)
        executor.adsDelegate?.adClicked(chainShow.opportunity.adOpportunityData)
    }

    /**
     * The position is advanced before it is compared with the plan size. For a plan of 3 ads: the
     * first close moves 0 to 1, which is not 3, so the next ad is shown and, because the position
     * is 1, the first-ad-end fallback is scheduled. The third close moves 2 to 3 and ends the
     * chain.
     */
    override fun onAdClosed(adInfo: WildAdInfo) {
        if (isStale()) return
        chainShow.opportunity.currentAdPosition = chainShow.opportunity.currentAdPosition + 1
        // Runs after the increment, so ChainShow sees the position of the ad that follows the
        // closed one.
        chainShow.applyForceClose()
        executor.adsAnalytics.viewClose(chainShow.opportunity, adInfo)
        // Cleared after viewClose is reported, so a display-stage block cause stored by
        // onCreativeBlocked reaches the close event of its own ad only.
        chainShow.opportunity.creativeClose = null
        executor.talneTix.recordAdClosed(adInfo.adUnitId, null)
        // Last ad closed: the overlay and underlay fallbacks are torn down before the underlay
        // closes and its countdown starts, and success is reported before the chain is finished.
        if (chainShow.opportunity.currentAdPosition == chainShow.plan.ads.size) {
            executor.forceCloseController?.cancel()
            executor.underlayController.cancelFallbacks()
            executor.underlayController.close()
            executor.underlayController.startCountdown()
            executor.adsAnalytics.viewOpportunitySuccess(chainShow.opportunity)
            ChainShow.onAdFinished(chainShow, adInfo)
        } else {
            if (chainShow.opportunity.currentAdPosition == 1) {
                executor.underlayController.scheduleFirstAdEndFallback()
            }
            chainShow.showCurrentAd()
        }
    }

    /**
     * Cancels the overlay, then either hands off or ends the chain. For a plan of 3 ads with
     * nothing displayed: a failure at position 0 gives 0+1 < 3, so the listener hands off to
     * position 1. A failure at position 2 gives 3 < 3, which is false, so the chain ends and the
     * error reaches onComplete.
     */
    override fun onAdDisplayFailed(error: AdError, adInfo: WildAdInfo) {
        if (isStale()) return
        executor.forceCloseController?.cancel()
        executor.adsAnalytics.viewFail(error, chainShow.opportunity, adInfo)
        if (chainShow.opportunity.displayedAdInfos.isEmpty() &&
            chainShow.opportunity.currentAdPosition + 1 < chainShow.plan.ads.size
        ) {
            // Nothing displayed yet and more ads remain: hand off to the next ad
            handedOff = true
            chainShow.opportunity.currentAdPosition = chainShow.opportunity.currentAdPosition + 1
            executor.underlayController.scheduleFirstAdEndFallback()
            chainShow.showCurrentAd()
        } else {
            // Either an ad was already displayed or the failing ad was the last one: close the chain
            executor.underlayController.cancelFallbacks()
            executor.underlayController.close()
            executor.underlayController.startCountdown()
            if (chainShow.opportunity.displayedAdInfos.isEmpty()) {
                // Nothing was displayed: report the failure
                chainShow.onComplete.invoke(error, chainShow.opportunity)
            } else {
                // Some ads were displayed: the opportunity counts as a success
                executor.adsAnalytics.viewOpportunitySuccess(chainShow.opportunity)
                ChainShow.onAdFinished(chainShow, adInfo)

            }
        }
    }

    /**
     * The impression is recorded first, so displayedAdInfos already holds this ad when the size
     * check below picks out the first display of the chain. A pending paid impression is reported
     * as viewDisplay here; viewStart then follows in onAdImpressionPaid.
     */
    override fun onAdDisplayed(adInfo: WildAdInfo, paidImpressionPending: Boolean) {
        if (isStale()) return
        chainShow.opportunity.recordAdImpression(adInfo)
        ImpressionSessionTracker.countSessionView(adInfo.reportedAdType)
        if (paidImpressionPending) {
            executor.adsAnalytics.viewDisplay(chainShow.opportunity, adInfo)
        } else {
            executor.adsAnalytics.viewStart(chainShow.opportunity, adInfo)
        }
        ImpressionSessionTracker.recordImpression(ImpressionSessionTracker.clock.nowMs(), adInfo.reportedAdType, chainShow.opportunity.adOpportunityData.impressionStrategy)
        executor.adsDelegate?.adImpression(adInfo, chainShow.opportunity.placementId)
        executor.talneTix.monitorFullScreenAd(
            adInfo,
            chainShow.opportunity,
            shownFrom,
            currentAd.displayedAd(),
        )
        // The first displayed ad completes the show callback
        if (chainShow.opportunity.displayedAdInfos.size == 1) {
            executor.adsDelegate?.adDisplayed(chainShow.opportunity.adOpportunityData)
            chainShow.onComplete.invoke(null, chainShow.opportunity)
            // The delay comes from the chain plan, not from the placement config. Only the
            // placement config decides whether force close is allowed.
            chainShow.executor.forceCloseController?.let { controller ->
                val placementConfig =
                    chainShow.executor.adsConfig.getFullscreenSpecificConfig(
                        chainShow.opportunity.placementId,
                        chainShow.opportunity.placementAdType,
                    )
                // Force close is allowed only when every ad of the chain allows it
                val allowed = chainShow.plan.ads.isNotEmpty() &&
                        chainShow.plan.ads.all {
                            // A plan entry whose adInfo is null is checked as AdNetwork.UNKNOWN.
                            placementConfig.isForceCloseAllowed(
                                it.adInfo?.adNetwork ?: AdNetwork.UNKNOWN
                            )
                        }
                // Called even when force close is not allowed, so the controller always gets this
                // show's settings.
                controller.applyConfig(allowed, chainShow.plan.forceCloseDelaySeconds)
                if (allowed) {
                    chainShow.forceCloseEnabled = true
                    controller.arm(
                        chainShow.executor.determineFullscreenAdActivity,
                        {
                            // A force close ends the chain as if the ad on screen were the last
                            // one, then finishes the ad's activity.
                            if (!isStale()) {
                                // The adInfo reported here is the one captured when the first ad
                                // of the chain was displayed.
                                chainShow.opportunity.currentAdPosition = chainShow.opportunity.currentAdPosition + 1
                                chainShow.applyForceClose()
                                executor.adsAnalytics.viewClose(chainShow.opportunity, adInfo)
                                executor.underlayController.cancelFallbacks()
                                executor.underlayController.close()
                                executor.underlayController.startCountdown()
                                executor.adsAnalytics.viewOpportunitySuccess(chainShow.opportunity)
                                ChainShow.onAdFinished(chainShow, adInfo)
                            }
                            // The activity is finished even when the listener is stale, and
                            // runCatching drops any exception from finish.
                            runCatching { executor.determineFullscreenAdActivity()?.finish() }
                        }
                    )
                }
            }
        }
        // Runs for the display of the ad at position 1, whether it was reached after a close or
        // after a handoff.
        if (chainShow.opportunity.currentAdPosition == 1) {
            executor.underlayController.scheduleSecondAdStartFallback()
        }

    }

    override fun onAdImpressionPaid(adInfo: WildAdInfo) {
        if (isStale()) return
        executor.adsAnalytics.viewStart(chainShow.opportunity, adInfo)

    }

    override fun onAdRewarded(adInfo: WildAdInfo) {
        // Chain ads grant no reward from this callback
    }

    /**
     * SHOW reports the block and logs it. DISPLAY also stores the cause for the coming close
     * event. LOAD and CACHED are ignored.
     */
    override fun onCreativeBlocked(block: CreativeBlock, adInfo: WildAdInfo?) {
        if (isStale()) return
        when (block.stage) {
            CreativeBlockStage.SHOW -> executor.reportBlockedBeforeDisplay(
                block,
                currentAd,
                adInfo,
                chainShow.opportunity
            )

            CreativeBlockStage.DISPLAY -> {
                executor.reportCreativeBlock(
                    block,
                    currentAd,
                    adInfo,
                    chainShow.opportunity
                )
                chainShow.opportunity.creativeClose = block.incident.cause
                val cause = block.incident.cause
                val showLogType = executor.showLogTypes(currentAd, adInfo, chainShow.opportunity)
                WildLogger.log(
                    "[Show] appharbr closed the ad on screen cause=$cause $showLogType chain_position=${chainShow.opportunity.currentAdPosition}",
                    LogLevel.INFO
                )
            }

            CreativeBlockStage.LOAD, CreativeBlockStage.CACHED -> {}
        }
    }


}
