/*
 * Stands in for the SDK by forwarding every interface call to the implementation given to
 * setCurrentSdk. Until one is set, initialize asks the AdsBuilder to load and initialize instead.
 * The other calls then do nothing, and the readiness checks return false.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.banner.BannerContainer
import com.brirarix.libs.ads.core.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.core.domain.session.UserTypeProvider
import io.reactivex.Completable

class SdkProxy(private val adsBuilder: AdsBuilder) : BriraRixAdsSdk {

    /**
     * This is null until setCurrentSdk is called. It can be replaced at any time, and later calls
     * go to the newest value.
     */
    private var currentSdk: BriraRixAdsSdk? = null

    fun setCurrentSdk(currentSdk: BriraRixAdsSdk) {
        this.currentSdk = currentSdk
    }

    fun getCurrentSdk(): BriraRixAdsSdk? = currentSdk

    /**
     * Once an SDK is set, initialization goes to it and the builder is no longer used.
     */
    override fun initialize(): Completable {
        return currentSdk?.initialize() ?: adsBuilder.loadProxyAndInitialize()
    }

    /**
     * Without a current SDK this call, like the other void calls below, is dropped and not queued.
     * Listeners, policies or consent flags given before setCurrentSdk are therefore lost.
     */
    override fun showInterstitial(tag: String) {
        currentSdk?.showInterstitial(tag)
    }

    override fun showRewarded(tag: String) {
        currentSdk?.showRewarded(tag)
    }
    override fun showBanner(tag: String, bannerContainer: BannerContainer) {
        currentSdk?.showBanner(tag, bannerContainer)
    }

    override fun stopBanner(tag: String, bannerContainer: BannerContainer) {
        currentSdk?.stopBanner(tag, bannerContainer)
    }

    override fun stop() {
        currentSdk?.stop()
    }

    /**
     * With no SDK set, readiness is reported as false, so callers treat the ad as not available.
     */
    override fun isRewardedReadyToShow(location: String): Boolean {
        return currentSdk?.isRewardedReadyToShow(location) ?: false
    }

    override fun isInterstitialReadyToShow(location: String): Boolean {
        return currentSdk?.isInterstitialReadyToShow(location) ?: false
    }

    override fun setHasGDPRConsent(status: Boolean) {
        currentSdk?.setHasGDPRConsent(status)
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        currentSdk?.setUserCantGiveGDPRConsent(status)
    }

    override fun setIsApplicationChildDirected(childDirectedTreatment: Boolean) {
        currentSdk?.setIsApplicationChildDirected(childDirectedTreatment)
    }

    override fun addBannerListener(listener: BannerEventListener) {
        currentSdk?.addBannerListener(listener)
    }

    override fun addInterstitialListener(listener: InterstitialEventListener) {
        currentSdk?.addInterstitialListener(listener)
    }

    override fun addRewardedListener(listener: RewardedEventListener) {
        currentSdk?.addRewardedListener(listener)
    }

    override fun addAdPolicy(policy: AdPolicy) {
        currentSdk?.addAdPolicy(policy)
    }

    override fun addAnalytics(analytics: Analytics) {
        currentSdk?.addAnalytics(analytics)
    }

    override fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) {
        currentSdk?.updateUserTypeProvider(userTypeProvider)
    }
}
