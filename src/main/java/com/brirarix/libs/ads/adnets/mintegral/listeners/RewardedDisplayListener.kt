/*
 * Bridges Mintegral rewarded-video callbacks into a stream of AdShowEvent values: each callback
 * logs a debug or warning entry tagged with the shared args map, then pushes the matching event
 * into the emitter it was built with.
 */
package com.brirarix.libs.ads.adnets.mintegral.listeners

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import io.reactivex.ObservableEmitter

internal class RewardedDisplayListener(
        private val displayEventEmitter: ObservableEmitter<AdShowEvent>,
        private val log: Logger? = null
) : EmptyRewardedListener {

    /**
     * Base log tags merged into every callback's log entry; per-call maps are joined with +, which
     * builds a new map and leaves this one unchanged.
     */
    private val args = mapOf(
            "type" to LogType.DISPLAY,
            "adType" to AdType.REWARDED_VIDEO,
            "rtb" to "true"
    )

    override fun onAdShow() {
        log?.debug("onAdShow", args)
        displayEventEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onAdClose(isCompleteView: Boolean, rewardName: String?, rewardAmount: Float) {

        val args = args + mapOf(
                "reward" to isCompleteView,
                "rewardName" to rewardName,
                "rewardAmount" to rewardAmount
        )
        log?.debug("onAdClose", args)

        // The reward outcome is emitted before viewClosed, so a subscriber knows whether the video
        // was rewarded by the time the close event arrives.
        if (isCompleteView) {
            displayEventEmitter.onNext(AdShowEvent.videoRewarded())
        } else {
            displayEventEmitter.onNext(AdShowEvent.videoNotRewarded())
        }

        displayEventEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onShowFail(failureMessage: String?) {
        log?.warning("onShowFail", this.args + mapOf("reason" to failureMessage))
        displayEventEmitter.onNext(AdShowEvent.viewError())
    }

    override fun onVideoAdClicked(placementId: String?, adUnitId: String?) {
        log?.debug("onVideoAdClicked", this.args + mapOf(
                "placementId" to placementId,
                "adUnitId" to adUnitId
        ))
        displayEventEmitter.onNext(AdShowEvent.viewClicked())
    }
}
