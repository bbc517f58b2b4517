/*
 * Turns HyprMX placement display callbacks into AdShowEvent values on an ObservableEmitter. A
 * start emits viewStarted. A close emits viewClosed, and for rewarded video it first emits a
 * reward event chosen by the finished flag. A display error emits viewError and completes the
 * stream.
 */
package com.brirarix.libs.ads.adnets.hyprmx.listeners

import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.Placement
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import io.reactivex.ObservableEmitter

class PlacementDisplayListener(private val emitter: ObservableEmitter<AdShowEvent>,
                               private val adType: AdType,
                               private val logger: Logger): EmptyPlacementListener {

    private val displayArgs = mapOf("adType" to adType,
                                    "type" to LogType.DISPLAY)

    /**
     * Closing does not complete the emitter; only the display-error path does.
     */
    override fun onAdClosed(placement: Placement, finished: Boolean) {
        logger.debug("onAdClosed",
                     displayArgs + ("placementId" to placement.name))

        // Example: a REWARDED_VIDEO closed with finished=true emits videoRewarded and then
        // viewClosed, while any other ad type emits only viewClosed.
        if (adType == AdType.REWARDED_VIDEO) {
            emitter.onNext(if (finished) AdShowEvent.videoRewarded() else AdShowEvent.videoNotRewarded())
        }

        emitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onAdDisplayError(placement: Placement, error: HyprMXErrors) {
        logger.debug("onAdDisplayError",
                     displayArgs + ("placementId" to placement.name)
                                 + ("error" to error))
        emitter.onNext(AdShowEvent.viewError("Failed to display ad. Error: $error"))
        emitter.onComplete()
    }

    override fun onAdStarted(placement: Placement) {
        logger.debug("onAdStarted", displayArgs + ("placementId" to placement.name))
        emitter.onNext(AdShowEvent.viewStarted())
    }
}
