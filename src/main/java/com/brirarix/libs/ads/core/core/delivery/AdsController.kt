/*
 * Implements BriraRixAdsSdk as a thin facade over injected services. Start handles setup, the
 * DisplayFullscreenAd factories handle interstitial and rewarded shows, BannerRotationService
 * handles banners, and RegulationConsentService handles consent flags, while repositories hold
 * listeners, policies, analytics and the user type. Readiness queries skip the services and read
 * the shared Waterfalls object directly. Callers of showInterstitial and showRewarded get no
 * handle on the display, so stop() is the only way to cancel one, and it should come after all
 * shows.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.actions.DisplayFullscreenAd
import com.brirarix.libs.ads.core.core.actions.Start
import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.Waterfalls
import com.brirarix.libs.ads.core.core.domain.analytics.AnalyticsRepository
import com.brirarix.libs.ads.core.core.domain.banner.BannerContainer
import com.brirarix.libs.ads.core.core.domain.banner.BannerRotationService
import com.brirarix.libs.ads.core.core.domain.listeners.AdListenersRepository
import com.brirarix.libs.ads.core.core.domain.policies.AdPoliciesRepository
import com.brirarix.libs.ads.core.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.domain.session.UserTypeProvider
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Entry point behind BriraRixAdsSdk. Each call logs and then hands off to a collaborator. Display
 * Completables are subscribed here and kept until stop().
 */
class AdsController(

    private val bannerRotationService: BannerRotationService,

    // Display
    private val displayInterstitialAd: () -> DisplayFullscreenAd,
    private val displayVideoAd: () -> DisplayFullscreenAd,

    // Actions
    private val start: Start,

    // Configurable params
    private val sessionService: SessionService,
    private val regulationConsentService: RegulationConsentService,

    // Listeners
    private val adListenersRepository: AdListenersRepository,

    private val adPolicyRepository: AdPoliciesRepository,
    private val analyticsRepository: AnalyticsRepository

) : BriraRixAdsSdk {

    /**
     * Holds the subscriptions made by safeSubscribe. Once stop() disposes it, RxJava disposes
     * anything added later, so any show requested after stop() is cancelled straight away.
     */
    private val disposables = CompositeDisposable()
    private val log = Logger(this, LoggingPackage.CONTROLLER)

    // Initialization

    override fun initialize(): Completable {
        // The Completable from Start is returned without subscribing and is never added to
        // disposables, so the caller owns its subscription and stop() does not cancel it.
        val params = start.invoke()
        return params
    }

    override fun stop() {
        disposables.dispose()
    }

    // Display

    override fun isRewardedReadyToShow(location: String): Boolean {
        log.debug(
            "isRewardedReadyToShow",
            mapOf(
                "type" to LogType.CONTROLLER,
                "location" to location
            )
        )
        // Checks the sources in order and stops at the first one with a cached ad: the primary
        // waterfall, then the fallback, then the auction for REWARDED_VIDEO. For example, an empty
        // primary and a cached fallback give true without touching the auction, and a missing
        // auction gives false. The location is only logged.
        return when {
            Waterfalls.rewardedWaterfall.hasCache() -> true
            Waterfalls.fallbackRewardedWaterfall.hasCache() -> true
            else -> Waterfalls.getAuctionFor(AdType.REWARDED_VIDEO)?.hasCache() ?: false
        }
    }

    override fun isInterstitialReadyToShow(location: String): Boolean {
        log.debug(
            "isInterstitialReadyToShow",
            mapOf(
                "type" to LogType.CONTROLLER,
                "location" to location
            )
        )
        // Uses the same order as the rewarded check, with the interstitial waterfalls and the
        // INTERSTITIAL auction.
        return when {
            Waterfalls.interstitialWaterfall.hasCache() -> true
            Waterfalls.fallbackInterstitialWaterfall.hasCache() -> true
            else -> Waterfalls.getAuctionFor(AdType.INTERSTITIAL)?.hasCache() ?: false
        }
    }

    override fun showInterstitial(location: String) {
        log.debug(
            "showInterstitial",
            mapOf(
                "type" to LogType.CONTROLLER,
                "location" to location
            )
        )
        // The factory is called on every show, so each request gets a new DisplayFullscreenAd, and
        // apply passes the Completable it returns to safeSubscribe.
        displayInterstitialAd.invoke().invoke(location).apply { safeSubscribe(this) }
    }

    override fun showRewarded(tag: String) {
        log.debug(
            "showRewarded",
            mapOf(
                "type" to LogType.CONTROLLER,
                "location" to tag
            )
        )
        // The tag is logged under the location key and goes through the same
        // factory-then-subscribe path as interstitials.
        displayVideoAd.invoke().invoke(tag).apply { safeSubscribe(this) }
    }

    override fun showBanner(tag: String, bannerContainer: BannerContainer) {
        log.debug(
            "showBanner",
            mapOf(
                "type" to LogType.CONTROLLER,
                "location" to tag
            )
        )
        bannerRotationService.startBannerRotation(tag, bannerContainer)
    }

    override fun stopBanner(tag: String, bannerContainer: BannerContainer) {
        log.debug(
            "stopBanner",
            mapOf(
                "type" to LogType.CONTROLLER
            )
        )
        // The service is given only the tag, so the banner view is removed from the passed
        // container here, after rotation has been stopped.
        bannerRotationService.stopBannerRotation(tag)
        bannerContainer.removeBannerView()
    }

    // Consent

    override fun setHasGDPRConsent(status: Boolean) {
        // A true status calls grantGDPRConsent and false calls revokeGDPRConsent; consent changes
        // are not logged.
        if (status) {
            regulationConsentService.grantGDPRConsent()
        } else {
            regulationConsentService.revokeGDPRConsent()
        }
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) =
        regulationConsentService.setUserCantGiveGDPRConsent(status)

    override fun setIsApplicationChildDirected(childDirectedTreatment: Boolean) =
        regulationConsentService.setIsApplicationChildDirected(childDirectedTreatment)

    // Listeners

    override fun addBannerListener(listener: BannerEventListener) {
        adListenersRepository.registerBannerAdListener(listener)
    }

    override fun addInterstitialListener(listener: InterstitialEventListener) {
        adListenersRepository.registerInterstitialAdListener(listener)
    }

    override fun addRewardedListener(listener: RewardedEventListener) {
        adListenersRepository.registerRewardedAdListener(listener)
    }

    override fun addAdPolicy(policy: AdPolicy) {
        adPolicyRepository.add(policy)
    }

    override fun addAnalytics(analytics: Analytics) {
        analyticsRepository.add(analytics)
    }

    override fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) {
        sessionService.updateUserTypeProvider(userTypeProvider)

    }

    // Private

    private fun safeSubscribe(completable: Completable?) {
        // A null Completable is skipped. Otherwise both callbacks are supplied, so an error is
        // logged here instead of reaching RxJavaPlugins as an unhandled error.
        completable?.also {
            val d = it.subscribe(
                { onSubscriptionComplete() },
                { onSubscriptionError(it) }
            )
            // Adding the disposable here is what lets stop() cancel this display.
            d?.addTo(disposables)
        }
    }

    private fun onSubscriptionError(throwable: Throwable) {
        log.error(
            "Subscription error on controller",
            mapOf(
                "type" to LogType.DISPLAY_ERROR
            ),
            throwable
        )
    }

    private fun onSubscriptionComplete() {
        log.debug(
            "Subscription complete on controller",
            mapOf(
                "type" to LogType.INITIALIZATION
            )
        )
    }

}
