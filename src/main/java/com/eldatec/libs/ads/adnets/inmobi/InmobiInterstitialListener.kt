/*
 * Drives an InMobi interstitial or rewarded ad for one placement, acting itself as the InMobi
 * listener. Caching goes through an InmobiCachingProtocol chosen at construction: RTBCaching for
 * real-time bidding, which preloads at once, or WaterfallCaching otherwise. load() hands over a
 * Single emitter that the load callbacks resolve. show() hands over an Observable emitter that the
 * display, click, reward and dismissal callbacks feed, so each must be called before the callbacks
 * it serves. Reward callbacks pass through a handler that does nothing for non-rewarded types.
 */
package com.eldatec.libs.ads.adnets.inmobi

import android.content.Context

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.auctions.BidRequestProviderData
import com.eldatec.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.eldatec.libs.ads.core.domain.events.ProviderType
import com.eldatec.libs.ads.core.domain.events.RtbBidLatencyEvent
import com.eldatec.libs.ads.core.domain.events.RtbBidRequestEvent
import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * Private so instances come only from the two factories, which decide whether a bid logger is
 * present.
 */
class InmobiInterstitialListener private constructor(
    private val adType: AdType,
    context: Context,
    private val placementId: String,
    isRTB: Boolean,
    private val realTimeBiddingLogger: RealTimeBiddingLogger?
) : InterstitialAdEventListener() {

    companion object {
        fun createForRTB(
            context: Context,
            adType: AdType,
            placementId: String,
            realTimeBiddingLogger: RealTimeBiddingLogger
        ): InmobiInterstitialListener {
            return InmobiInterstitialListener(
                adType,
                context,
                placementId,
                true,
                realTimeBiddingLogger
            ).apply {
                // RTB instances start fetching immediately; fetch results arrive in
                // onAdFetchSuccessful or onAdFetchFailed and go to the caching protocol.
                preload()
            }
        }

        fun createForWaterfall(
            context: Context,
            adType: AdType,
            placementId: String
        ): InmobiInterstitialListener {
            return InmobiInterstitialListener(adType, context, placementId, false, null)
        }
    }

    private lateinit var cacheEmitter: SingleEmitter<AdCacheResult>
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>
    private var cachingProtocol: InmobiCachingProtocol
    private val interstitialAd: InMobiInterstitial
    private val log = WildlifeLogging(this, LoggingPackage.AD_NET)
    /**
     * Only REWARDED_VIDEO gets the stateful handler that reports whether the reward was unlocked.
     */
    private val rewardHandler: InmobiRewardHandler = when (adType) {
        AdType.REWARDED_VIDEO -> InmobiDefaultRewardHandler()
        // Non-rewarded ads ignore reward callbacks
        else -> object : InmobiRewardHandler {
            override fun onAdLoadSucceeded() {}

            override fun onAdDismissed(showEmitter: ObservableEmitter<AdShowEvent>) {}

            override fun onRewardsUnlocked(showEmitter: ObservableEmitter<AdShowEvent>) {}
        }
    }

    init {
        // Throws NumberFormatException when the placement id is not a plain number, so
        // construction fails before any InMobi object exists.
        val inmobiUnitId = placementId.toLong()
        // Passing this registers the listener, so every InMobi callback in this class comes from
        // this one ad object.
        interstitialAd = InMobiInterstitial(context, inmobiUnitId, this)
        cachingProtocol = if (isRTB) RTBCaching(
            interstitialAd,
            this
        ) else WaterfallCaching(interstitialAd)
    }

    fun preload() {
        log.debug("preload", mapOf("type" to LogType.AD_NET))
        cachingProtocol.preload()
    }

    fun load(cacheEmitter: SingleEmitter<AdCacheResult>) {
        log.debug("load", mapOf("type" to LogType.AD_NET))
        // Stored before loading because the load callbacks use it; a load callback arriving before
        // any load() call would hit an uninitialized lateinit property.
        this.cacheEmitter = cacheEmitter
        cachingProtocol.load()
    }

    fun hasCache(): Boolean = cachingProtocol.hasCache()

    fun show(emitter: ObservableEmitter<AdShowEvent>) {
        // Set before interstitialAd.show() runs, because the display, click, reward and dismissal
        // callbacks all emit on it.
        showEmitter = emitter
        interstitialAd.show()
    }

    fun getProviderData(): BidRequestProviderData? = cachingProtocol.getProviderData()

    override fun onAdLoadSucceeded(interstitial: InMobiInterstitial) {
        log.debug("onAdLoadSucceeded", mapOf("type" to LogType.AD_NET))
        rewardHandler.onAdLoadSucceeded()
        // Success resets the reward flag, so a reward from an earlier showing does not carry over.
        cacheEmitter.onSuccess(AdCacheResultSuccess())
    }

    override fun onAdLoadFailed(
        interstitial: InMobiInterstitial, status: InMobiAdRequestStatus
    ) {
        log.debug("onAdLoadFailed", mapOf("type" to LogType.AD_NET, "status" to status.message))
        // Failure is also delivered through onSuccess as a failed result, so the Single never ends
        // in error here.
        cacheEmitter.onSuccess(AdCacheResultProviderFail("Error $status"))
    }

    override fun onAdClicked(interstitial: InMobiInterstitial, params: Map<Any, Any>) {
        log.debug("onAdClicked", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdDisplayed(interstitial: InMobiInterstitial, metaInfo: AdMetaInfo) {
        log.debug("onAdDisplayed", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewStarted())
        // Only plain interstitials report an impression; rewarded videos get viewStarted alone.
        if (adType == AdType.INTERSTITIAL) {
            showEmitter.onNext(AdShowEvent.interstitialImpression())
        }
    }

    override fun onAdDisplayFailed(interstitial: InMobiInterstitial) {
        log.debug("onAdDisplayFailed", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewError())
        // Marks the cached ad as used even though it never showed.
        cachingProtocol.adConsumed()
    }

    override fun onAdDismissed(interstitial: InMobiInterstitial) {
        log.debug("onAdDismissed", mapOf("type" to LogType.AD_NET))
        // The order is consumed first, then the reward outcome, then viewClosed, so subscribers
        // learn whether the video was rewarded before they see it close.
        cachingProtocol.adConsumed()
        rewardHandler.onAdDismissed(showEmitter)
        showEmitter.onNext(AdShowEvent.viewClosed())
    }

    override fun onRewardsUnlocked(
        interstitial: InMobiInterstitial,
        rewards: Map<Any, Any>?
    ) {
        log.debug("onRewardsUnlocked", mapOf("type" to LogType.AD_NET))
        rewardHandler.onRewardsUnlocked(showEmitter)
    }

    override fun onAdFetchSuccessful(interstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        log.debug("onAdFetchSuccessful", mapOf("type" to LogType.AD_NET))
        cachingProtocol.preloadSuccessful(adMetaInfo)
    }

    override fun onAdFetchFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
        log.debug("onAdFetchFailed", mapOf("type" to LogType.AD_NET))
        cachingProtocol.preloadFailed(interstitial, status)
    }

    fun logRtbRequest() {
        // Does nothing for waterfall instances, whose logger is null; "inmobi" is the provider
        // name in both bid events.
        realTimeBiddingLogger?.logRtbRequest(
            RtbBidRequestEvent(adType, "inmobi", placementId, ProviderType.realTimeBidding)
        )
    }

    fun logRtbLatency(duration: Long, error: Throwable?) {
        realTimeBiddingLogger?.logRtbLatency(
            RtbBidLatencyEvent(
                adType,
                "inmobi",
                placementId,
                ProviderType.realTimeBidding,
                error,
                duration
            )
        )
    }
}
