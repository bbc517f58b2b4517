/*
 * Builds the concrete collaborators that the MyTarget adapter asks its DependencyResolver for.
 * These are an advertising id service bound to a Context, and interstitial or rewarded bid
 * handlers. Each handler wraps one MyTarget ad together with the emitter that receives its cache
 * result and a logger. Every call returns a new instance, and the resolver keeps no state of its
 * own.
 */
package com.brirarix.libs.ads.adnets.mytarget

import android.content.Context

import com.my.target.ads.InterstitialAd
import com.my.target.ads.RewardedAd
import com.brirarix.libs.ads.adnets.mytarget.handlers.BidInterstitialHandler
import com.brirarix.libs.ads.adnets.mytarget.handlers.BidRewardedHandler
import com.brirarix.libs.ads.adnets.mytarget.handlers.DefaultBidInterstitialHandler
import com.brirarix.libs.ads.adnets.mytarget.handlers.DefaultBidRewardedHandler
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.infrastructure.device.DefaultIdForAdvertisingService
import com.brirarix.libs.ads.core.infrastructure.device.IdForAdvertisingService
import com.brirarix.libs.ads.core.infrastructure.log.Logger

import io.reactivex.SingleEmitter

/**
 * Creates the bid handlers and the advertising id service used by the MyTarget adapter.
 */
internal class DefaultDependencyResolver: DependencyResolver {

    override fun getIdForAdvertisingService(context: Context): IdForAdvertisingService {
        return DefaultIdForAdvertisingService(context)
    }

    /**
     * The returned handler registers itself as the ad's listener while it is being constructed, so
     * the emitter passed here receives the outcome of that ad's next load.
     */
    override fun createBidInterstitialHandler(
        ad: InterstitialAd,
        cacheEmitter: SingleEmitter<AdCacheResult>,
        logger: Logger
    ): BidInterstitialHandler {
        return DefaultBidInterstitialHandler(
            ad,
            cacheEmitter,
            logger
        )
    }

    override fun createBidRewardedHandler(
        ad: RewardedAd,
        cacheEmitter: SingleEmitter<AdCacheResult>,
        logger: Logger
    ): BidRewardedHandler {
        return DefaultBidRewardedHandler(
            ad,
            cacheEmitter,
            logger
        )
    }

}
