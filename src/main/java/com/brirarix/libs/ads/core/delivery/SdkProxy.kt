/*
 * Forwards every ad-SDK call to whatever delegate currentSdk holds at the moment of the call,
 * making it a thin proxy over BriraRixAdsSdk. While no real delegate is present, initialize starts
 * an asynchronous build through adsBuilder instead of forwarding. With currentSdk null, other
 * calls do nothing, readiness checks report false and regulation getters report UNKNOWN. Listener
 * registration never touches the delegate and goes straight to externalListenersRepository.
 */
package com.brirarix.libs.ads.core.delivery

import com.brirarix.ads.Banner
import com.brirarix.ads.BannerEventListener
import com.brirarix.ads.InterstitialEventListener
import com.brirarix.ads.NativeAdView
import com.brirarix.ads.NativeAdViewBinder
import com.brirarix.ads.NativeEventListener
import com.brirarix.ads.RewardedEventListener
import com.brirarix.libs.ads.core.domain.listeners.AdListenersRepository
import com.brirarix.libs.ads.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.session.UserTypeProvider
import com.brirarix.libs.ads.core.utils.RxUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Because currentSdk is a public var read on each call, replacing it redirects all later calls
 * without recreating the proxy.
 */
class SdkProxy(
    private val adsBuilder: AdsBuilder,
    private val externalListenersRepository: AdListenersRepository,
    var currentSdk: BriraRixAdsSdk?
) : BriraRixAdsSdk {


    override fun initialize(onInitialized: Runnable?) {
        // A delegate that is still a NotInitializedController is treated the same as none, so the
        // build is started instead of forwarding.
        if (currentSdk == null || currentSdk is NotInitializedController) {
            val disposable: Disposable = RxUtils.runOnIOReturnsOnIO(adsBuilder.loadProxyAndInitialize())
                .subscribe(Action {
                    onInitialized?.run()
                }, Consumer<Throwable> {
                    onInitialized?.run()
                })
            // The disposable is kept with the shared subscriptions rather than discarded.
            // onInitialized runs once the build completes or fails.
            RxUtils.addToSubscriptions(disposable)

            // Returning here keeps the delegate's own initialize from also running after the build
            // has been started.
            return
        }

        currentSdk?.initialize(onInitialized)
    }

    override fun showInterstitial(tag: String) {
        currentSdk?.showInterstitial(tag)
    }

    override fun showRewarded(tag: String) {
        currentSdk?.showRewarded(tag)
    }

    override fun showBanner(tag: String, bannerContainer: Banner) {
        currentSdk?.showBanner(tag, bannerContainer)
    }

    override fun stopBanner(bannerContainer: Banner) {
        currentSdk?.stopBanner(bannerContainer)
    }

    override fun showNativeAd(tag: String, adView: NativeAdView, adViewBinder: NativeAdViewBinder) {
        currentSdk?.showNativeAd(tag, adView, adViewBinder)
    }

    override fun stopNativeAd(adView: NativeAdView) {
        currentSdk?.stopNativeAd(adView)
    }

    override fun stop() {
        currentSdk?.stop()
    }

    override fun isRewardedReadyToShow(location: String): Boolean {
        // With no delegate every readiness check answers false, so callers never see an ad as
        // ready.
        return currentSdk?.isRewardedReadyToShow(location) ?: false
    }

    override fun isInterstitialReadyToShow(location: String): Boolean {
        return currentSdk?.isInterstitialReadyToShow(location) ?: false
    }

    override fun isNativeReadyToShow(location: String): Boolean {
        return currentSdk?.isNativeReadyToShow(location) ?: false
    }

    // region - regulations

    // region - GDPR

    override var gdprConsent: GDPRConsent
        get() = currentSdk?.gdprConsent ?: GDPRConsent.UNKNOWN
        set(value) {
            // When currentSdk is null the value is dropped, and the getter keeps returning
            // UNKNOWN.
            currentSdk?.gdprConsent = value
        }

    // endregion

    // region - COPPA

    override var coppaStatus: CoppaStatus
        get() = currentSdk?.coppaStatus ?: CoppaStatus.UNKNOWN
        set(value) {
            currentSdk?.coppaStatus = value
        }

    // endregion

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        currentSdk?.setUserCantGiveGDPRConsent(status)
    }

    // endregion

    // region - Callbacks

    override fun addBannerListener(listener: BannerEventListener) {
        // Registration does not depend on currentSdk, so it works even while no delegate is set.
        externalListenersRepository.registerBannerAdListener(listener)
    }

    override fun addInterstitialListener(listener: InterstitialEventListener) {
        externalListenersRepository.registerInterstitialAdListener(listener)
    }

    override fun addRewardedListener(listener: RewardedEventListener) {
        externalListenersRepository.registerRewardedAdListener(listener)
    }

    override fun addNativeListener(listener: NativeEventListener) {
        externalListenersRepository.registerNativeAdListener(listener)
    }


    // endregion

    // region - Overridable Policies and User Types

    override fun addAdPolicy(policy: AdPolicy) {
        // Policies, user type providers and segmentation tags passed while currentSdk is null are
        // not kept here and are lost.
        currentSdk?.addAdPolicy(policy)
    }

    override fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) {
        currentSdk?.updateUserTypeProvider(userTypeProvider)
    }

    override fun updateCustomSegmentationTags(tags: Set<String>) {
        currentSdk?.updateCustomSegmentationTags(tags)
    }

    // endregion
}
