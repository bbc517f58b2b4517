/*
 * Loads a Smaato rewarded ad as soon as it is constructed and turns the SDK's listener callbacks
 * into RxJava emissions. The outcome of loading goes to the SingleEmitter given at construction,
 * as an AdCacheResultSuccess or an AdCacheResultProviderFail. show() must be called after loading
 * and before any show callbacks arrive, because it stores the ObservableEmitter that onAdStarted,
 * onAdClicked and onAdClosed write into. A reward flag set by onAdReward is read and cleared when
 * the ad closes.
 */
package com.brirarix.libs.ads.adnets.smaato

import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.smaato.sdk.rewarded.EventListener
import com.smaato.sdk.rewarded.RewardedError
import com.smaato.sdk.rewarded.RewardedInterstitial
import com.smaato.sdk.rewarded.RewardedInterstitialAd
import com.smaato.sdk.rewarded.RewardedRequestError
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * The load request is sent from init, so creating an instance already starts loading for
 * placementId.
 */
class SmaatoRewardedListener(placementId: String, emitter: SingleEmitter<AdCacheResult>) :
    EventListener {

  private lateinit var rewardedInterstitialAd: RewardedInterstitialAd
  /**
   * Set only by onAdReward, and cleared on load and on close so that each showing reports its own
   * reward.
   */
  private var didRewardVideo = false
  private val cacheEmitter = emitter
  private lateinit var showEmitter: ObservableEmitter<AdShowEvent>
  private val log = Logger(SmaatoRewardedListener::class, LoggingPackage.AD_NET)

  init {
    // Load a rewarded ad for the placement.
    RewardedInterstitial.loadAd(placementId, this)
  }

  fun hasCache(): Boolean {
    // The isInitialized check keeps this from throwing before the first onAdLoaded has stored an
    // ad.
    return this::rewardedInterstitialAd.isInitialized && rewardedInterstitialAd.isAvailableForPresentation()
  }

  override fun onAdClicked(rewardedInterstitialAd: RewardedInterstitialAd) {
    log.debug("onAdClicked", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd))
    showEmitter.onNext(AdShowEvent.viewClicked())
  }

  override fun onAdClosed(rewardedInterstitialAd: RewardedInterstitialAd) {
    log.debug("onAdClosed", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd))
    // On close the flag becomes either videoRewarded or videoNotRewarded, and that event is always
    // sent before viewClosed.
    if (!didRewardVideo) {
    showEmitter.onNext(AdShowEvent.videoNotRewarded())
    }
    else {
      showEmitter.onNext(AdShowEvent.videoRewarded())
    }
    // Cleared before the next showing, so a later close without onAdReward reports
    // videoNotRewarded.
    didRewardVideo = false
    showEmitter.onNext(AdShowEvent.viewClosed())
  }

  override fun onAdError(
    rewardedInterstitialAd: RewardedInterstitialAd,
    error: RewardedError
  ) {
    log.debug("onAdError", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd, "rewardedError" to error))
    // Only these four errors are reported to the cache emitter as a provider failure; any other
    // error is only logged.
    when (error) {
      RewardedError.INVALID_REQUEST, RewardedError.NETWORK_ERROR, RewardedError.CACHE_LIMIT_REACHED, RewardedError.NO_AD_AVAILABLE -> cacheEmitter.onSuccess(
        AdCacheResultProviderFail("error $error")
      )
      else -> {}
    }
  }

  override fun onAdFailedToLoad(error: RewardedRequestError) {
    // No ad may have been loaded yet when the load fails.
    val fields = if (this::rewardedInterstitialAd.isInitialized) {
      mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd)
    } else {
      mapOf("type" to LogType.AD_NET)
    }
    log.debug("onAdFailedToLoad", fields)
    // A failed load goes out through onSuccess as a failure result, so the Single does not end
    // with an error.
    cacheEmitter.onSuccess(
      AdCacheResultProviderFail("error ${error.rewardedError}")
    )
  }

  override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
    log.debug("onAdLoaded", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd))
    this.rewardedInterstitialAd = rewardedInterstitialAd
    didRewardVideo = false
    // rewarded is ready to show.
    cacheEmitter.onSuccess(AdCacheResultSuccess())
  }

  override fun onAdReward(rewardedInterstitialAd: RewardedInterstitialAd) {
    log.debug("onAdReward", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd))
    // User has watched the rewarded ad.
    didRewardVideo = true
  }

  override fun onAdStarted(rewardedInterstitialAd: RewardedInterstitialAd) {
    log.debug("onAdStarted", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd))
    showEmitter.onNext(AdShowEvent.viewStarted())
  }

  override fun onAdTTLExpired(rewardedInterstitialAd: RewardedInterstitialAd) {
    // Cached ad has expired.
    log.debug("onAdTTLExpired", mapOf("type" to LogType.AD_NET, "rewardedInterstitialAd" to rewardedInterstitialAd))
  }

  fun show(emitter: ObservableEmitter<AdShowEvent>) {
    // Stored before showAd so that the callbacks fired while the ad is showing reach this emitter.
    showEmitter = emitter
    try {
      // If no ad has loaded yet, reading the lateinit field throws, and the catch below reports
      // that as a viewError.
      if (!rewardedInterstitialAd.isAvailableForPresentation()) {
        // rewarded is not available for presentation
        emitter.onNext(
          AdShowEvent.viewError("RewardedNotReadyToShow")
        )
        emitter.onComplete()
      } else {
        // When the ad shows, the emitter is not completed here, and later events come only through
        // the listener callbacks.
        rewardedInterstitialAd.showAd()
      }
    } catch (innerThrowable: Throwable) {
      emitter.onNext(
        AdShowEvent.viewError("FailedToDisplayRewarded, Throwable: ${innerThrowable.message}")
      )
      emitter.onComplete()
    }
  }
}
