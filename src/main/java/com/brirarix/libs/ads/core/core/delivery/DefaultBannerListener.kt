/*
 * Fallback BannerEventListener that only writes debug log entries, with type DISPLAY, for banner
 * failure and completion.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

class DefaultBannerListener : BannerEventListener {

    private val log = Logger(this, LoggingPackage.CONTROLLER)

    /**
     * The tag may be null and is not written to the log, so entries from different banner slots
     * look the same.
     */
    override fun onBannerFail(tag: String?) {
        log.debug(
            "onBannerFail",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    override fun onBannerCompleted(tag: String?) {
        log.debug(
            "onBannerCompleted",
            mapOf(
                "type" to LogType.DISPLAY
            )
        )
    }

    companion object {
        private const val LOG_TAG = "DefaultBannerListener"
    }
}
