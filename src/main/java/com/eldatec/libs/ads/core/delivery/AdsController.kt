/*
 * Routes the public ad API onto the ad machinery. Readiness checks read the shared Waterfalls
 * caches, and interstitial and video requests build a new display action per call and subscribe to
 * it. Banner calls go to the rotation service, and Activity lifecycle callbacks pass through to
 * LifecycleNotifier after a debug log. Display subscriptions collect in one CompositeDisposable
 * that stop() disposes, while initialize() hands back the Start action's Completable unsubscribed,
 * so the caller decides when startup runs.
 */
package com.eldatec.libs.ads.core.delivery

import android.app.Activity
import com.eldatec.libs.ads.core.actions.DisplayFullscreenAd
import com.eldatec.libs.ads.core.actions.Start
import com.eldatec.libs.ads.core.domain.Waterfalls
import com.eldatec.libs.ads.core.domain.banner.BannerContainer
import com.eldatec.libs.ads.core.domain.banner.BannerRotationService
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

class AdsController(
    private val applicationId: String,
    private val lifecycleNotifier: LifecycleNotifier,
    private val bannerRotationService: BannerRotationService,
    private val displayInterstitialAd: () -> DisplayFullscreenAd,
    private val displayVideoAd: () -> DisplayFullscreenAd,
    private val start: Start
) : WildlifeAds {
    /**
     * Holds each display subscription made by safeSubscribe; once stop() disposes it, RxJava
     * disposes anything added later right away, so a show call after stop has its subscription
     * cancelled as soon as it is registered.
     */
    private val disposables = CompositeDisposable()
    private val log = WildlifeLogging(this, LoggingPackage.CONTROLLER)


    override fun initialize(): Completable {
        return start()
    }

    /**
     * Cancels only display subscriptions; banner rotation and provider lifecycle state are left as
     * they are.
     */
    override fun stop() {
        disposables.dispose()
    }

    override fun isVideoAdReadyToShow(location: String): Boolean {
        log.debug("isVideoAdReadyToShow", mapOf("type" to LogType.CONTROLLER, "location" to location))
        // True when either the primary or the fallback rewarded waterfall has a cached ad, and
        // location is only logged, playing no part; for example an empty primary cache with a
        // filled fallback still gives true.
        return Unit.let{
            Waterfalls.rewardedWaterfall.hasCache()
                    || Waterfalls.fallbackRewardedWaterfall.hasCache()
        }
    }

    override fun isInterstitialReadyToShow(location: String): Boolean{
        log.debug("isInterstitialReadyToShow", mapOf("type" to LogType.CONTROLLER, "location" to location))
        // Same rule as for video, using the interstitial waterfall and its fallback.
        return Unit.let{
            Waterfalls.interstitialWaterfall.hasCache()
                    || Waterfalls.fallbackInterstitialWaterfall.hasCache()
        }
    }

    override fun showInterstitial(location: String) {
        log.debug("showInterstitial", mapOf("type" to LogType.CONTROLLER, "location" to location))
        // Each call builds a new action from the factory, then invokes it with location to get the
        // Completable that performs the display.
        safeSubscribe(displayInterstitialAd()(location))
    }

    override fun showVideoAd(location: String) {
        log.debug("showVideoAd", mapOf("type" to LogType.CONTROLLER, "location" to location))
        safeSubscribe(displayVideoAd()(location))
    }

    override fun showBanner(location: String, bannerContainer: BannerContainer) {
        log.debug("showBanner", mapOf("type" to LogType.CONTROLLER, "location" to location))
        bannerRotationService.startBannerRotation(location, bannerContainer)
    }

    override fun stopBanner(bannerContainer: BannerContainer) {
        log.debug("stopBanner", mapOf("type" to LogType.CONTROLLER))
        // The rotation service is stopped without reference to the given container; only the
        // container passed here has its view removed.
        bannerRotationService.stopBannerRotation()
        bannerContainer.removeBannerView()
    }


    override fun onActivityCreate(activity: Activity) {
        log.debug("onActivityCreate", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityCreate(activity)
    }

    override fun onActivityStop() {
        log.debug("onActivityStop", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityStop()
    }

    override fun onActivityStart() {
        log.debug("onActivityStart", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityStart()
    }

    override fun onActivityResume() {
        log.debug("onActivityResume", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityResume()
    }

    override fun onActivityPause() {
        log.debug("onActivityPause", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityPause()
    }

    override fun onActivityDestroy() {
        log.debug("onActivityDestroy", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityDestroy()
    }

    override fun onActivityBackPressed() {
        log.debug("onActivityBackPressed", mapOf("type" to LogType.CONTROLLER))
        lifecycleNotifier.onActivityBackPressed()
    }


    /**
     * Subscribes and registers the result in disposables; both outcomes are only logged, so a
     * failed display never throws into the caller of showInterstitial or showVideoAd.
     */
    private fun safeSubscribe(completable: Completable){
        val to: Disposable = completable.subscribe(
            {
                onSubscriptionComplete()
            },
            {
                onSubscriptionError(it)
            }
        )
        to.addTo(disposables)
    }

    private fun onSubscriptionError(throwable: Throwable) {
        log.error("Subscription error on controller", mapOf("type" to LogType.DISPLAY_ERROR), throwable)
    }

    private fun onSubscriptionComplete(){
        log.debug("Subscription complete on controller", mapOf("type" to LogType.INITIALIZATION))
    }

}
