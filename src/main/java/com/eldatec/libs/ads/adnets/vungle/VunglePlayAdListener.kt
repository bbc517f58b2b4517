/*
 * Translates Vungle playback callbacks into AdShowEvent values on an RxJava Observable, choosing
 * events by the ad type given at construction. Rewarded and interstitial ads emit start, error and
 * close events, while other ad types get only click and reward events. The didRewardVideo flag
 * links onAdRewarded to onAdEnd, so a rewarded close reports whether a reward came first. No
 * callback completes the emitter.
 */
package com.eldatec.libs.ads.adnets.vungle

import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.error.VungleException
import io.reactivex.ObservableEmitter

class VunglePlayAdListener(
    private val showEmitter: ObservableEmitter<AdShowEvent>,
    private val adType: AdType
) : PlayAdCallback {
    /**
     * Set by onAdRewarded, then read and cleared by onAdEnd, so each rewarded playback starts from
     * false.
     */
    private var didRewardVideo: Boolean = false
    private val log = WildlifeLogging(this, LoggingPackage.AD_NET)


    override fun onAdStart(placementId: String) {
        log.debug("onAdStart", mapOf("type" to LogType.AD_NET))
        when(adType) {
            AdType.REWARDED_VIDEO -> showEmitter.onNext(AdShowEvent.viewStarted())
            AdType.INTERSTITIAL -> {
                showEmitter.onNext(AdShowEvent.viewStarted())
                // Interstitials report their impression as soon as playback starts, right after
                // viewStarted.
                showEmitter.onNext(AdShowEvent.interstitialImpression())
            }
            else -> {}
        }
    }

    override fun onError(id: String, exception: VungleException) {
        log.debug("onError",
            mapOf("type" to LogType.AD_NET,
                "error" to exception.localizedMessage))
        when(adType) {
            AdType.REWARDED_VIDEO -> showEmitter.onNext(AdShowEvent.viewError())
            AdType.INTERSTITIAL -> showEmitter.onNext(AdShowEvent.viewError())
            else -> {}
        }
    }

    override fun onAdClick(placementId: String) {
        log.debug("onAdClick", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdRewarded(placementId: String) {
        log.debug("onAdRewarded", mapOf("type" to LogType.AD_NET, "placementId" to placementId))
        didRewardVideo = true
        showEmitter.onNext(AdShowEvent.videoRewarded())
    }

    override fun onAdEnd(id: String, completed: Boolean, isCTAClicked: Boolean) {

    }

    override fun onAdLeftApplication(id: String) {
        log.debug(
            "onAdLeftApplication",
            mapOf("type" to LogType.AD_NET,"placementId" to id)
        )
    }

    override fun onAdEnd(placementId: String) {
        log.debug("onAdEnd", mapOf("type" to LogType.AD_NET,"placementId" to placementId))
        when(adType) {
            AdType.REWARDED_VIDEO -> {
                // For example, a rewarded ad closed before onAdRewarded fires emits
                // videoNotRewarded and then viewClosed; if the reward arrived first, only
                // viewClosed is emitted.
                if (!didRewardVideo)
                    showEmitter.onNext(AdShowEvent.videoNotRewarded())
                // Reset so that a later playback through this same listener does not inherit the
                // earlier reward.
                didRewardVideo = false
                showEmitter.onNext(AdShowEvent.viewClosed())
            }

            AdType.INTERSTITIAL -> {
                showEmitter.onNext(AdShowEvent.viewClosed())
            }
            else -> {}
        }

    }
}
