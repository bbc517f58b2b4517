/*
 * Connects the AppLovin MAX SDK to the library's provider interfaces for interstitial, rewarded
 * and banner ads. initWithProviderConfig must run first, because it stores the context and creates
 * the SDK instance that every ad constructor here uses. cache creates an ad and starts its load,
 * and returns a Single whose emitter is stored per AdType. This class is itself the MAX listener,
 * so load callbacks resolve that Single and notify the matching listener. show stores its
 * Observable emitter in one shared field, and the display, click, hide and reward callbacks all
 * write to it, tagged with the location saved for that format.
 */
package com.eldatec.libs.ads.adnets.applovinmediation

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.eldatec.libs.ads.core.delivery.BannerEventListener
import com.eldatec.libs.ads.core.delivery.Interstitial
import com.eldatec.libs.ads.core.delivery.InterstitialListener
import com.eldatec.libs.ads.core.delivery.VideoAd
import com.eldatec.libs.ads.core.delivery.VideoAdListener
import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.auctions.AppConfig
import com.eldatec.libs.ads.core.domain.banner.BannerContainer
import com.eldatec.libs.ads.core.domain.providers.AdCacheResult
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.eldatec.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.domain.providers.BannerProviderService
import com.eldatec.libs.ads.core.domain.providers.InterstitialProviderService
import com.eldatec.libs.ads.core.domain.providers.ProviderService
import com.eldatec.libs.ads.core.domain.providers.VideoAdProviderService

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.util.EnumMap

private val appLovinMediationProvider = "max"
private val sdkKey = "key"

@Keep
class AppLovinMediationProvider : ProviderService, VideoAdProviderService,
        BannerProviderService, InterstitialProviderService, MaxAdListener, MaxRewardedAdListener {

    override val providerId: String
        get() = "applovinmediation"

    /**
     * Pending cache requests by AdType, each holding the Single emitter and placement id. A later
     * request for the same type replaces the entry, so load callbacks resolve only the newest one.
     */
    private val currentAds = EnumMap<AdType, Pair<SingleEmitter<AdCacheResult>, String>>(AdType::class.java)

    private lateinit var context: Context

    private lateinit var interstitialListener: InterstitialListener
    private lateinit var videoAdListener: VideoAdListener
    private lateinit var bannerEventListener: BannerEventListener

    /**
     * Shared by all show calls, so callbacks reach only the subscriber of the most recent show or
     * showBanner-independent show.
     */
    private lateinit var currentAdsShowEmitter: ObservableEmitter<AdShowEvent>

    private lateinit var appLovinSdk: AppLovinSdk

    private lateinit var interstitialAd: MaxInterstitialAd
    private lateinit var rewardedAd: MaxRewardedAd
    /**
     * The locations start empty and are set by show, so cache and load callbacks fired before any
     * show report an empty location.
     */
    private var currentRewardLocation: String = ""
    private var currentInterstitialLocation: String = ""

    /**
     * Maps each ad unit id to its format, because onAdLoadFailed receives only the unit id and not
     * a MaxAd.
     */
    private val adTypeByPlacementId = mutableMapOf<String, MaxAdFormat>()

    override fun updatePlacements() {
        TODO("Not yet implemented")
    }

    override fun interstitialListener(interstitialListener: InterstitialListener) {
        this.interstitialListener = interstitialListener
    }

    override fun videoAdListener(videoAdListener: VideoAdListener) {
        this.videoAdListener = videoAdListener
    }

    override fun bannerEventListener(bannerEventListener: BannerEventListener) {
        this.bannerEventListener = bannerEventListener
    }

    /**
     * Only Interstitial and VideoReward start a load. For example, cache(Interstitial, "p1")
     * builds a MaxInterstitialAd for "p1" and records "p1" as INTERSTITIAL. For other types no
     * callback here reads their currentAds entry.
     */
    override fun cache(adType: AdType, placementId: String): Single<AdCacheResult> {
        when (adType) {
            AdType.Interstitial -> createInterstitialAd(placementId)
            AdType.VideoReward -> createRewardedAd(placementId)
            else -> Unit
        }

        // The emitter is stored when the Single is subscribed, not when cache is called, while the
        // load above has already started.
        return Single.create<AdCacheResult> { em -> currentAds[adType] = Pair(em, placementId) }
    }

    override fun hasCache(adType: AdType, placementId: String): Boolean {
        return when (adType) {
            AdType.Interstitial -> {
                // The isInitialized checks make hasCache return false before the first cache call,
                // instead of throwing.
                if (::interstitialAd.isInitialized)
                    interstitialAd.isReady
                else
                    false
            }
            AdType.VideoReward -> {
                if (::rewardedAd.isInitialized)
                    rewardedAd.isReady
                else
                    false
            }
            else -> false
        }
    }

    /**
     * Each subscription replaces the shared emitter and records the location before showing, so
     * the display callbacks report it. The ad field for the type must already be set by cache.
     * When the ad is not ready, the method emits viewError and a no-show, and the stream stays
     * open.
     */
    override fun show(adType: AdType, placementId: String, location: String): Observable<AdShowEvent> {
        return Observable.create { em ->
            currentAdsShowEmitter = em
            when (adType) {
                AdType.Interstitial -> {
                    currentInterstitialLocation = location
                    if (!interstitialAd.isReady) {
                        currentAdsShowEmitter.onNext(AdShowEvent.viewError())
                        interstitialListener.onInterstitialNoShow(Interstitial(providerId), location)
                    } else {
                        interstitialAd.showAd()
                    }
                }
                AdType.VideoReward -> {
                    currentRewardLocation = location
                    if (!rewardedAd.isReady) {
                        currentAdsShowEmitter.onNext(AdShowEvent.viewError())
                        videoAdListener.onVideoAdNoShow(VideoAd(providerId), location)
                    } else {
                        rewardedAd.showAd()
                    }
                }
                else -> Unit
            }
        }
    }

    override fun showBanner(placementId: String, location: String, container: BannerContainer): Observable<AdShowEvent> {
        return Observable.create { em ->
            (context as Activity).runOnUiThread {
                AppLovinMediationBanner(
                        context,
                        placementId,
                        bannerEventListener,
                        em).also {
                    container.addBannerView(it)
                }
            }
        }
    }

    override fun initWithProviderConfig(context: Context, providerConfig: Map<String, String>, appConfig: AppConfig?) {
        this.context = context
        // The SDK key comes from the "key" entry of the provider config.
        this.appLovinSdk = AppLovinSdk.getInstance(providerConfig["key"], AppLovinSdkSettings(context), context)
        appLovinSdk.mediationProvider = AppLovinMediationProvider.MEDIATION_PROVIDER_MAX
        appLovinSdk.initializeSdk()
    }

    /**
     * Routes a failure to the handler for its format, and formats other than interstitial and
     * rewarded are ignored.
     */
    private fun adFailed(adFormat: MaxAdFormat, errorTypeText: String, errorCode: Int) {
        when (adFormat) {
            MaxAdFormat.INTERSTITIAL -> onInterstitialAdFail(errorTypeText, adFormat, errorCode)
            MaxAdFormat.REWARDED -> onRewardAdFail(errorTypeText, adFormat, errorCode)
            else -> Unit
        }
    }

    private fun createInterstitialAd(placementId: String): MaxInterstitialAd {
        val unitId = placementId
        // Each call replaces interstitialAd with a new instance that has this class as listener
        // and starts loading at once.
        interstitialAd = MaxInterstitialAd(unitId, appLovinSdk, context as Activity).also {
            it.setListener(this)
            it.loadAd()
        }
        adTypeByPlacementId[placementId] = MaxAdFormat.INTERSTITIAL
        return interstitialAd
    }

    private fun createRewardedAd(placementId: String): MaxRewardedAd {
        rewardedAd = MaxRewardedAd.getInstance(placementId, appLovinSdk, context as Activity).also {
            it.setListener(this)
            it.loadAd()
        }
        adTypeByPlacementId[placementId] = MaxAdFormat.REWARDED
        return rewardedAd
    }

    private fun onInterstitialAdLoaded() {
        // RxJava ignores onSuccess on a Single that is already resolved or disposed, so a repeat
        // load callback has no effect on it.
        currentAds[AdType.Interstitial]?.first?.onSuccess(AdCacheResultSuccess())
        interstitialListener.onInterstitialCache(Interstitial(providerId), currentInterstitialLocation)
    }

    /**
     * A failure still resolves the Single through onSuccess, carrying an
     * AdCacheResultProviderFail, so subscribers receive it as a value and not as an error.
     */
    private fun onInterstitialAdFail(errorText: String, adFormat: MaxAdFormat, errorCode: Int) {
        currentAds[AdType.Interstitial]?.first?.onSuccess(
                AdCacheResultProviderFail(
                        errorText, AppLovinMediationCacheException(adFormat, errorCode)
                )
        )
        interstitialListener.onInterstitialFail(Interstitial(providerId), currentInterstitialLocation)
    }

    private fun onRewardedAdLoaded() {
        currentAds[AdType.VideoReward]?.first?.onSuccess(AdCacheResultSuccess())
        videoAdListener.onVideoAdCache(VideoAd(providerId), currentRewardLocation)
    }

    private fun onRewardAdFail(errorText: String, adFormat: MaxAdFormat, errorCode: Int) {
        currentAds[AdType.VideoReward]?.first?.onSuccess(
                AdCacheResultProviderFail(
                        errorText, AppLovinMediationCacheException(adFormat, errorCode)
                )
        )
        videoAdListener.onVideoAdFail(VideoAd(providerId), currentRewardLocation)
    }

    override fun onAdLoaded(ad: MaxAd) {
        when (ad.format) {
            MaxAdFormat.INTERSTITIAL -> onInterstitialAdLoaded()
            MaxAdFormat.REWARDED -> onRewardedAdLoaded()
            else -> Unit
        }
    }

    /**
     * Unit ids never passed to cache are not in the map, so their failures are ignored.
     */
    override fun onAdLoadFailed(adUnitId: String, errorCode: Int) {
        adTypeByPlacementId[adUnitId]?.let { adFormat ->
            adFailed(adFormat, "load failed", errorCode)
        }
    }

    /**
     * A display failure runs the same path as a load failure: it tries to resolve the pending
     * Single and fires the Fail listener. It then emits viewError and finally the NoShow listener
     * for the format recorded for this unit id.
     */
    override fun onAdDisplayFailed(ad: MaxAd, errorCode: Int) {
        adFailed(ad.format, "display failed", errorCode)

        currentAdsShowEmitter.onNext(AdShowEvent.viewError())

        adTypeByPlacementId[ad.adUnitId]?.let { adFormat ->
            when (adFormat) {
                MaxAdFormat.INTERSTITIAL -> {
                    interstitialListener.onInterstitialNoShow(Interstitial(providerId), currentInterstitialLocation)
                }
                MaxAdFormat.REWARDED -> {
                    videoAdListener.onVideoAdNoShow(VideoAd(providerId), currentRewardLocation)
                }
                else -> Unit
            }
        }

    }

    override fun onAdClicked(ad: MaxAd) {
        when (ad.format) {
            MaxAdFormat.INTERSTITIAL -> {
                interstitialListener.onInterstitialClick(Interstitial(providerId), currentInterstitialLocation)
            }
            MaxAdFormat.REWARDED -> {
                videoAdListener.onVideoAdClick(VideoAd(providerId), currentRewardLocation)
            }
            else -> Unit
        }
        // viewClicked is emitted for any format, after the listener call.
        currentAdsShowEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdDisplayed(ad: MaxAd) {
        when (ad.format) {
            MaxAdFormat.INTERSTITIAL -> {
                interstitialListener.onInterstitialView(Interstitial(providerId), currentInterstitialLocation)
            }
            MaxAdFormat.REWARDED -> {
                videoAdListener.onVideoAdStart(VideoAd(providerId), currentRewardLocation)
            }
            else -> Unit
        }
        currentAdsShowEmitter.onNext(AdShowEvent.viewStarted())
    }

    /**
     * A hide closes the view but never completes the stream. Interstitials emit
     * interstitialImpression before viewClosed.
     */
    override fun onAdHidden(ad: MaxAd) {
        // Emitted for interstitial ads only.
        if (ad.format == MaxAdFormat.INTERSTITIAL)
            currentAdsShowEmitter.onNext(AdShowEvent.interstitialImpression())
        currentAdsShowEmitter.onNext(AdShowEvent.viewClosed())
    }

    /**
     * This reports the finish with true and emits videoRewarded, while the reward listener call
     * comes separately from onUserRewarded.
     */
    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        videoAdListener.onVideoAdFinish(VideoAd(providerId), currentRewardLocation, true)
        currentAdsShowEmitter.onNext(AdShowEvent.videoRewarded())
        // viewClosed is emitted by onAdHidden.
    }

    override fun onRewardedVideoStarted(ad: MaxAd?) {
        // onAdDisplayed calls onVideoAdStart for rewarded ads.
    }

    /**
     * A reward is forwarded only for rewarded-format ads.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward?) {
        if (ad.format == MaxAdFormat.REWARDED)
            videoAdListener.onVideoAdFinishWithReward(VideoAd(providerId), currentRewardLocation)
    }

    companion object {
        private const val MEDIATION_PROVIDER_MAX = "max"
    }

}
