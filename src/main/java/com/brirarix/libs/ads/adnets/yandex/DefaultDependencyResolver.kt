/*
 * Builds the Yandex listener and handler objects the adapter needs by passing the given Rx
 * emitter, logger, ad or cache listener straight to a constructor. Init and cache listeners take a
 * SingleEmitter, so each reports one result. Display listeners take an ObservableEmitter, so they
 * can report a stream of show events. A handler is built from an ad plus the cache listener of the
 * same ad kind, so the cache listener must be created before its handler.
 */
package com.brirarix.libs.ads.adnets.yandex

import com.brirarix.libs.ads.adnets.yandex.handlers.DefaultInterstitialHandler
import com.brirarix.libs.ads.adnets.yandex.handlers.DefaultRewardedHandler
import com.brirarix.libs.ads.adnets.yandex.listeners.InitListener
import com.brirarix.libs.ads.adnets.yandex.listeners.InterstitialCacheListener
import com.brirarix.libs.ads.adnets.yandex.listeners.InterstitialDisplayListener
import com.brirarix.libs.ads.adnets.yandex.listeners.RewardedCacheListener
import com.brirarix.libs.ads.adnets.yandex.listeners.RewardedDisplayListener
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.domain.providers.InitializationResult
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.rewarded.RewardedAd
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * Holds no state, so each call returns a new object and one instance can be reused for every ad.
 */
internal class DefaultDependencyResolver : DependencyResolver {

    override fun createInitListener(emitter: SingleEmitter<InitializationResult>) =
        InitListener(emitter)

    override fun createInterstitialCacheListener(
        emitter: SingleEmitter<AdCacheResult>,
        logger: Logger
    ) =
        InterstitialCacheListener(emitter, logger)

    override fun createInterstitialDisplayListener(
        emitter: ObservableEmitter<AdShowEvent>,
        logger: Logger
    ) =
        InterstitialDisplayListener(emitter, logger)

    override fun createInterstitialHandler(ad: InterstitialAd, listener: InterstitialCacheListener) =
        DefaultInterstitialHandler(ad, listener)

    override fun createRewardedCacheListener(emitter: SingleEmitter<AdCacheResult>, logger: Logger) =
        RewardedCacheListener(emitter, logger)

    override fun createRewardedDisplayListener(emitter: ObservableEmitter<AdShowEvent>, logger: Logger) =
        RewardedDisplayListener(emitter, logger)

    override fun createRewardedHandler(ad: RewardedAd, listener: RewardedCacheListener) =
        DefaultRewardedHandler(ad, listener)
}
