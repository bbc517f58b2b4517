/*
 * Turns HyprMX banner callbacks into AdShowEvent values on an RxJava ObservableEmitter and logs
 * each callback with the banner ad type and placement id. A successful load runs the supplied
 * callback and then emits viewStarted. Clicks and closes emit their own events, while opening and
 * leaving the app are only logged. A load failure emits viewError and then completes the stream.
 */
package com.brirarix.libs.ads.adnets.hyprmx.listeners

import com.hyprmx.android.sdk.banner.HyprMXBannerListener
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import io.reactivex.ObservableEmitter

class BannerListener(placementId: String,
                     private val emitter: ObservableEmitter<AdShowEvent>,
                     private val logger: Logger,
                     private val onAdLoadedCallback: () -> Unit) : HyprMXBannerListener {

    /**
     * Built once per listener; each callback's log arguments use this map, and some callbacks add
     * an error entry to it.
     */
    private val logArgs = mapOf("adType" to AdType.BANNER,
                                "placementId" to placementId)

    override fun onAdClicked(ad: HyprMXBannerView) {
        logger.debug("onAdClicked", logArgs)
        emitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdClosed(ad: HyprMXBannerView) {
        logger.debug("onAdClosed", logArgs)
        emitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onAdFailedToLoad(ad: HyprMXBannerView, error: HyprMXErrors) {
        logger.debug("onAdFailedToLoad",
                     logArgs + ("error" to error))
        emitter.onNext(AdShowEvent.viewError("failed to load banner, error: $error"))
        // After onComplete, RxJava's emitter drops any later onNext, so this banner's callbacks
        // produce no further events.
        emitter.onComplete()
    }

    override fun onAdLeftApplication(ad: HyprMXBannerView) {
        logger.debug("onAdLeftApplication", logArgs)
    }

    override fun onAdLoaded(ad: HyprMXBannerView) {
        logger.debug("onAdLoaded", logArgs)
        // Runs before viewStarted, so subscribers see the start event only after this callback's
        // work is done.
        onAdLoadedCallback.invoke()
        emitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onAdOpened(ad: HyprMXBannerView) {
        logger.debug("onAdOpened", logArgs)
    }
}
