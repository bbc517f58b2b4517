/*
 * Turns Yandex banner callbacks into AdShowEvent items on an Observable emitter and logs each
 * callback with the banner ad type. A load failure ends the stream with viewError. A successful
 * load keeps the stream open, so later clicks still arrive as viewClicked.
 */
package com.brirarix.libs.ads.adnets.yandex.listeners

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.common.AdRequestError
import io.reactivex.ObservableEmitter

class BannerListener(
    private val emitter: ObservableEmitter<AdShowEvent>,
    private val logger: Logger,
    private val onAdLoadedCallback: () -> Unit
) : BannerAdEventListener {

    override fun onAdFailedToLoad(reason: AdRequestError) {
        logger.debug("onAdFailedToLoad", mapOf("adType" to AdType.BANNER, "error" to reason))
        // Emitted before onComplete so subscribers get the error reason before the stream ends.
        emitter.onNext(AdShowEvent.viewError("failed to load banner, error: $reason"))
        emitter.onComplete()
    }

    override fun onAdLoaded() {
        logger.debug("onAdLoaded", mapOf("adType" to AdType.BANNER))
        // Runs the caller's hook before viewStarted is emitted.
        onAdLoadedCallback()
        emitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onLeftApplication() {
        logger.debug("onLeftApplication", mapOf("adType" to AdType.BANNER))
        emitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onReturnedToApplication() {
        logger.debug("onReturnedToApplication", mapOf("adType" to AdType.BANNER))
    }
}
