/*
 * Fallback RewardedEventListener that logs each rewarded callback at debug level, with type
 * DISPLAY and the callback name as the message, and changes no state.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

class DefaultRewardedListener : RewardedEventListener {

    private val log = Logger(this, LoggingPackage.CONTROLLER)

    override fun onRewardedClick(tag: String?) {
        log.debug(
            "onRewardedClick",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    override fun onRewardedViewStart(tag: String?) {
        log.debug(
            "onRewardedViewStart",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    /**
     * The rewarded outcome is split into two callbacks, so whether a reward was earned shows up
     * only as which message was logged.
     */
    override fun onRewardedFinishWithNoReward(tag: String?) {
        log.debug(
            "onRewardedFinishWithNoReward",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    override fun onRewardedFinishWithReward(tag: String?) {
        log.debug(
            "onRewardedFinishWithReward",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    /**
     * As in the other callbacks here, the nullable tag is ignored and only the event name is
     * recorded.
     */
    override fun onRewardedFail(tag: String?) {
        log.debug(
            "onRewardedFail",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    /**
     * Takes no tag, so readiness is logged without any placement detail.
     */
    override fun onRewardedReady() {
        log.debug(
            "onRewardedReady",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    companion object {
        private const val LOG_TAG = "DefaultRewardedListener"
    }
}
