/*
 * Fallback InterstitialEventListener that turns each interstitial callback into a debug log entry
 * carrying the DISPLAY type and the callback name, and does nothing else.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

class DefaultInterstitialListener : InterstitialEventListener {

    private val log = Logger(this, LoggingPackage.CONTROLLER)

    /**
     * The ready callback carries no tag, unlike the other callbacks here.
     */
    override fun onInterstitialReady() {
        log.debug(
            "onInterstitialReady",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    /**
     * Tags arrive as nullable strings and are not logged, so the callback name is the only detail
     * recorded.
     */
    override fun onInterstitialClick(tag: String?) {
        log.debug(
            "onInterstitialClick",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    override fun onInterstitialFail(tag: String?) {
        log.debug(
            "onInterstitialFail",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    /**
     * Logged under its own message, separate from onInterstitialViewStart, so the two events can
     * be told apart in the log.
     */
    override fun onInterstitialView(tag: String?) {
        log.debug(
            "onInterstitialView",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    override fun onInterstitialViewStart(tag: String?) {
        log.debug(
            "onInterstitialViewStart",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    companion object {
        private const val LOG_TAG = "DefaultInterstitialListener"
    }
}
