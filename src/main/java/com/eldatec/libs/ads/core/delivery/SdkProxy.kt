/*
 * Stands in for a WildlifeAds implementation that may not exist yet, forwarding every call to the
 * instance given to setCurrentSdk. Until one is set, show, stop and lifecycle calls do nothing,
 * readiness checks answer false, and initialize() is delegated to
 * AdsBuilder.loadProxyAndInitialize() instead. Once set, initialize() goes to the current instance
 * and the builder is no longer asked.
 */
package com.eldatec.libs.ads.core.delivery

import android.app.Activity
import com.eldatec.libs.ads.core.domain.banner.BannerContainer
import io.reactivex.Completable

class SdkProxy (private val adsBuilder: AdsBuilder) : WildlifeAds {
    /**
     * Null until setCurrentSdk is called; replacing it later redirects every following call
     * without calling stop() on the previous instance.
     */
    private var currentSdk: WildlifeAds? = null

    override fun initialize(): Completable {
        // With no current instance the builder's Completable is returned; after
        // setCurrentSdk(controller), controller.initialize() is returned.
        return currentSdk?.initialize() ?: adsBuilder.loadProxyAndInitialize()
    }

    override fun showInterstitial(location: String) {
        currentSdk?.showInterstitial(location)
    }

    override fun showVideoAd(location: String) {
        currentSdk?.showVideoAd(location)
    }

    override fun showBanner(location: String, bannerContainer: BannerContainer) {
        currentSdk?.showBanner(location, bannerContainer)
    }

    override fun stopBanner(bannerContainer: BannerContainer) {
        currentSdk?.stopBanner(bannerContainer)
    }

    fun setCurrentSdk(currentSdk: WildlifeAds) {
        this.currentSdk = currentSdk
    }

    fun getCurrentSdk(): WildlifeAds? {
        return currentSdk
    }

    override fun stop() {
        currentSdk?.stop()
    }

    override fun isVideoAdReadyToShow(location: String): Boolean {
        return currentSdk?.isVideoAdReadyToShow(location) ?: false
    }

    override fun isInterstitialReadyToShow(location: String): Boolean {
        return currentSdk?.isInterstitialReadyToShow(location)?: false
    }

    override fun onActivityCreate(activity: Activity) {
        currentSdk?.onActivityCreate(activity)
    }

    override fun onActivityStop() {
        currentSdk?.onActivityStop()
    }

    override fun onActivityStart() {
        currentSdk?.onActivityStart()
    }

    override fun onActivityResume() {
        currentSdk?.onActivityResume()
    }

    override fun onActivityPause() {
        currentSdk?.onActivityPause()
    }

    override fun onActivityDestroy() {
        currentSdk?.onActivityDestroy()
    }

    override fun onActivityBackPressed() {
        currentSdk?.onActivityBackPressed()
    }
}
