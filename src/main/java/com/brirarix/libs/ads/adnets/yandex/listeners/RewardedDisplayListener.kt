/*
 * Maps Yandex rewarded display callbacks to AdShowEvent items and tracks whether a reward arrived
 * before the ad was dismissed. For example, shown then rewarded then dismissed emits viewStarted,
 * videoRewarded, viewClosed, while shown then dismissed emits viewStarted, videoNotRewarded,
 * viewClosed.
 */
package com.brirarix.libs.ads.adnets.yandex.listeners

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.yandex.mobile.ads.rewarded.Reward
import io.reactivex.ObservableEmitter

class RewardedDisplayListener(
    private val emitter: ObservableEmitter<AdShowEvent>,
    private val logger: Logger
) : EmptyRewardedListener {

    private val displayArgs = mapOf("adType" to AdType.REWARDED_VIDEO, "type" to LogType.DISPLAY)
    /**
     * Set by onRewarded, then read and cleared by onAdDismissed.
     */
    private var didRewardVideo = false

    override fun onAdDismissed() {
        logger.debug("onAdDismissed", displayArgs)

        if (!didRewardVideo) {
            emitter.onNext(AdShowEvent.videoNotRewarded())
        }

        // Cleared so a later show through the same listener starts as unrewarded.
        didRewardVideo = false
        emitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onAdShown() {
        logger.debug("onAdShown", displayArgs)
        emitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onLeftApplication() {
        logger.debug("onLeftApplication", displayArgs)
        emitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onRewarded(reward: Reward) {
        logger.debug("onRewarded", displayArgs)
        emitter.onNext(AdShowEvent.videoRewarded())
        didRewardVideo = true
    }
}
