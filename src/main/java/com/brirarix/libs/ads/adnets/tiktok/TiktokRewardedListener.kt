/*
 * Turns the ad SDK's rewarded-video callbacks into the library's reactive streams. Building the
 * listener starts a load at once, and the result reaches cacheEmitter one way: failure through
 * onError or success through onRewardVideoCached. onRewardVideoAdLoad keeps the loaded ad and
 * registers this object for that ad's interaction callbacks. show() plays the kept ad and stores
 * the emitter that onAdShow, onAdVideoBarClick, onAdClose and onVideoError write to. A cached ad
 * counts as usable only until it closes or its video fails.
 */
package com.brirarix.libs.ads.adnets.tiktok

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * Each instance loads one ad for one placement; a caller can pass its own dependencyFactory to
 * supply the native ad object and the loader.
 */
class TiktokRewardedListener(
    private val activity: Activity,
    placementId: String,
    private val cacheEmitter: SingleEmitter<AdCacheResult>,
    dependencyFactory: DependencyFactory = DependencyFactory()
) : TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener,
    TiktokListener {

    private val log = Logger(TiktokRewardedListener::class, LoggingPackage.AD_NET)
    /**
     * Written by the latest onRewardVerify, then read and cleared in onAdClose.
     */
    private var didRewardVideo = false
    /**
     * True from onRewardVideoCached until the next close or video error.
     */
    private var isAdCached = false

    /**
     * Assigned only in show. The interaction callbacks read it, and reading a lateinit before
     * assignment throws.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    private lateinit var rewardedAd: TTRewardVideoAd

    init {
        val tiktokAdNativeCreator = dependencyFactory.createAdNative(activity)
        val tiktokAdLoader = dependencyFactory.createAdLoader(
            tiktokAdNativeCreator,
            activity,
            placementId
        )
        // Loading starts during construction; the outcome arrives through onError,
        // onRewardVideoAdLoad and onRewardVideoCached.
        tiktokAdLoader.loadRewardVideoAd(this)
    }

    override fun show(emitter: ObservableEmitter<AdShowEvent>) {
        try {
            // If no ad has loaded yet, the lateinit access throws here, and the catch below
            // reports it as a view error.
            rewardedAd.showRewardVideoAd(activity)
        } catch (e: Throwable) {
            emitter.onNext(AdShowEvent.viewError("FailedToDisplayRewarded, Throwable: ${e.message}"))
            emitter.onComplete()
        }
        showEmitter = emitter
    }

    /**
     * The isInitialized check keeps this from touching the lateinit ad before onRewardVideoAdLoad
     * has run.
     */
    override fun hasCache(): Boolean = this::rewardedAd.isInitialized && isAdCached

    override fun onError(code: Int, message: String) {
        log.debug("onError", mapOf("type" to LogType.AD_NET, "code" to code, "msg" to message))
        // A load failure resolves the cache Single with a fail result instead of an error signal,
        // so subscribers always receive a result object.
        cacheEmitter.onSuccess(AdCacheResultProviderFail("Error code: $code, message: $message"))
    }

    override fun onRewardVideoAdLoad(rewardedAd: TTRewardVideoAd) {
        log.debug("onRewardVideoAdLoad", mapOf("type" to LogType.AD_NET))
        this.rewardedAd = rewardedAd
        // Routes this ad's show-time callbacks, such as onAdShow and onAdClose, to this object.
        rewardedAd.setRewardAdInteractionListener(this)
    }

    override fun onRewardVideoCached() {
        log.debug("onRewardVideoCached", mapOf("type" to LogType.AD_NET))
        isAdCached = true
        cacheEmitter.onSuccess(AdCacheResultSuccess())
    }

    override fun onAdShow() {
        log.debug("onAdShow", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onAdVideoBarClick() {
        log.debug("onAdVideoBarClick", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdClose() {
        log.debug("onAdClose", mapOf("type" to LogType.AD_NET))
        // The reward outcome is always emitted before viewClosed. didRewardVideo is set by any
        // onRewardVerify call that reports the reward as verified.
        if (!didRewardVideo) {
            showEmitter.onNext(AdShowEvent.videoNotRewarded())
        } else {
            showEmitter.onNext(AdShowEvent.videoRewarded())
        }
        // Resetting here makes the next showing start unrewarded, and hasCache reports false until
        // another ad is cached.
        didRewardVideo = false
        isAdCached = false
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onVideoComplete() {
        log.debug("onVideoComplete", mapOf("type" to LogType.AD_NET))
    }

    override fun onVideoError() {
        log.debug("onVideoError", mapOf("type" to LogType.AD_NET))
        isAdCached = false
        showEmitter.onNext(AdShowEvent.viewError("FailedToDisplayRewarded"))
        // A video error completes the show stream; onAdClose emits viewClosed but leaves the
        // stream open.
        showEmitter.onComplete()
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
        log.debug("onRewardVerify", mapOf("type" to LogType.AD_NET))
        // Each call overwrites the flag, so a later false cancels an earlier true; rewardAmount
        // and rewardName are ignored.
        didRewardVideo = rewardVerify
    }

    override fun onSkippedVideo() {
        log.debug("onSkippedVideo", mapOf("type" to LogType.AD_NET))
    }
}
