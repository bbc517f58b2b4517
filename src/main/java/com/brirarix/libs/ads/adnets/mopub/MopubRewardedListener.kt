/*
 * Bridges MoPub's rewarded-video callbacks into RxJava emitters kept per placement id. `cache`
 * stores a SingleEmitter and starts a load, and the load success or failure callback resolves that
 * emitter with a cache result. `show` stores an ObservableEmitter and asks MoPub to play the ad.
 * Later callbacks push started, clicked, rewarded or not rewarded, closed and error events onto
 * it. The completion callback marks placements as rewarded, and the close callback consumes that
 * mark to choose which reward event to emit.
 */
package com.brirarix.libs.ads.adnets.mopub

import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

internal class MopubRewardedListener : MoPubRewardedVideoListener {

    private val log = Logger(MopubRewardedListener::class, LoggingPackage.AD_NET)

    /**
     * Set only in `cache`, so the listener is registered with MoPub on the first `cache` call.
     * Calling `show` alone never registers this instance for callbacks.
     */
    private var isInitialized: Boolean = false
    /**
     * Holds one emitter per placement. A repeated `cache` for the same id replaces the earlier
     * emitter, and entries are never removed.
     */
    private val cacheEmitters = mutableMapOf<String, SingleEmitter<AdCacheResult>>()
    private val showEmitters = mutableMapOf<String, ObservableEmitter<AdShowEvent>>()
    /**
     * A list rather than a set, so a placement completed twice appears twice. Each close removes
     * only one occurrence.
     */
    private val didRewardVideos = mutableListOf<String>()

    fun cache(placementId: String, emitter: SingleEmitter<AdCacheResult>) {
        if (!isInitialized) {
            MoPubRewardedVideos.setRewardedVideoListener(this)
            isInitialized = true
        }

        cacheEmitters[placementId] = emitter
        MoPubRewardedVideos.loadRewardedVideo(placementId)
    }

    fun hasCache(placementId: String): Boolean {
        return MoPubRewardedVideos.hasRewardedVideo(placementId)
    }

    override fun onRewardedVideoClicked(placementId: String) {
        log.debug("onRewardedVideoClicked", mapOf(
            "type" to LogType.AD_NET,
            "placementId" to placementId)
        )

        showEmitters[placementId]?.onNext(AdShowEvent.viewClicked())
    }

    override fun onRewardedVideoClosed(placementId: String) {
        log.debug("onRewardedVideoClosed", mapOf(
            "type" to LogType.AD_NET,
            "placementId" to placementId)
        )
        // Example: after completion for {"a"}, closing "a" finds index 0, removes it, and emits
        // videoRewarded then viewClosed. A close with no prior completion emits videoNotRewarded
        // then viewClosed. The stream is not completed here.
        val index = didRewardVideos.indexOf(placementId)
        if (index >= 0) {
            didRewardVideos.removeAt(index)
            showEmitters[placementId]?.onNext(AdShowEvent.videoRewarded())
        } else {
            showEmitters[placementId]?.onNext(AdShowEvent.videoNotRewarded())
        }

        showEmitters[placementId]?.onNext(AdShowEvent.viewClosed())
    }

    override fun onRewardedVideoCompleted(placementIds: MutableSet<String>, reward: MoPubReward) {
        log.debug("onRewardedVideoCompleted", mapOf(
            "type" to LogType.AD_NET,
            "placements" to placementIds)
        )

        // One completion may name several placements that share a reward, and each of them is
        // marked.
        placementIds.forEach { didRewardVideos.add(it) }
    }

    override fun onRewardedVideoLoadFailure(placementId: String, errorCode: MoPubErrorCode) {
        log.debug("onRewardedVideoLoadFailure", mapOf(
            "type" to LogType.AD_NET,
            "placementId" to placementId,
            "error" to errorCode)
        )

        // A load failure is delivered through `onSuccess` as a failed result value, not as a
        // stream error.
        cacheEmitters[placementId]?.onSuccess(AdCacheResultProviderFail("Error $errorCode"))
    }

    override fun onRewardedVideoLoadSuccess(placementId: String) {
        log.debug("onRewardedVideoLoadSuccess", mapOf(
            "type" to LogType.AD_NET,
            "placementId" to placementId)
        )

        cacheEmitters[placementId]?.onSuccess(AdCacheResultSuccess())
    }

    override fun onRewardedVideoPlaybackError(placementId: String, errorCode: MoPubErrorCode) {
        log.debug("onRewardedVideoPlaybackError", mapOf(
            "type" to LogType.AD_NET,
            "placementId" to placementId,
            "error" to errorCode)
        )

        showEmitters[placementId]?.onNext(AdShowEvent.viewError("FailedToDisplayRewarded, ErrorCode: $errorCode"))
        // A playback error ends the show stream, which the close callback does not do.
        showEmitters[placementId]?.onComplete()
    }

    override fun onRewardedVideoStarted(placementId: String) {
        log.debug("onRewardedVideoStarted", mapOf(
            "type" to LogType.AD_NET,
            "placementId" to placementId)
        )

        showEmitters[placementId]?.onNext(AdShowEvent.viewStarted())
    }

    fun show(placementId: String, emitter: ObservableEmitter<AdShowEvent>) {
        showEmitters[placementId] = emitter

        try {
            MoPubRewardedVideos.showRewardedVideo(placementId)

            // Check if ad was really shown
            if (!hasCache(placementId)) {
                emitter.onNext(AdShowEvent.viewError("NoRewardedReadyToShow"))
                emitter.onComplete()
            }

            // All good so far. All other information will be received via listener
        } catch (e: Throwable) {
            // Any throwable from the show call becomes an error event followed by completion
            // instead of `onError`.
            emitter.onNext(AdShowEvent.viewError("FailedToShowRewarded, Throwable: ${e.message}"))
            emitter.onComplete()
        }
    }


}
