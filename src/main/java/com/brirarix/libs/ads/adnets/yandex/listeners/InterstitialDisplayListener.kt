/*
 * Maps Yandex interstitial display callbacks to AdShowEvent items on an Observable emitter and
 * logs each one with the interstitial ad type and display log type. Only the shown, dismissed and
 * left-application callbacks emit, and none of them calls onComplete.
 */
package com.brirarix.libs.ads.adnets.yandex.listeners

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import io.reactivex.ObservableEmitter

class InterstitialDisplayListener(
    private val emitter: ObservableEmitter<AdShowEvent>,
    private val logger: Logger
) : EmptyInterstitialListener {

    private val displayArgs = mapOf(
        "adType" to AdType.INTERSTITIAL,
        "type" to LogType.DISPLAY
    )

    override fun onAdDismissed() {
        logger.debug("onAdDismissed", displayArgs)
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
}
