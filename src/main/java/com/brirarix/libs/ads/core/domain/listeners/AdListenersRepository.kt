/*
 * Keeps one lookup table per ad format, mapping a notification event type to a callback built from
 * a method of the registered listener. Each register method writes fixed keys into its own table,
 * so registering a second listener of the same format replaces the first listener's entries, and
 * event types it never sets stay absent. The public maps are the same instances as the private
 * mutable ones, so readers see later registrations without fetching them again.
 */
package com.brirarix.libs.ads.core.domain.listeners

import com.brirarix.ads.BannerEventListener
import com.brirarix.ads.InterstitialEventListener
import com.brirarix.ads.NativeEventListener
import com.brirarix.ads.RewardedEventListener
import com.brirarix.libs.ads.core.domain.events.NotificationEventType

internal class AdListenersRepository {

    /**
     * Backing tables, one per ad format; only the register methods below write to them.
     */
    private val _rewardedListenerSelector = mutableMapOf<NotificationEventType, Callback>()
    private val _interstitialListenerSelector = mutableMapOf<NotificationEventType, Callback>()
    private val _bannerListenerSelector = mutableMapOf<NotificationEventType, Callback>()
    private val _nativeListenerSelector = mutableMapOf<NotificationEventType, Callback>()

    /**
     * Exposed under the read-only Map type but backed by the same object, so a lookup made after
     * registration finds the new callbacks.
     */
    val rewardedListenerSelector: Map<NotificationEventType, Callback> =
        _rewardedListenerSelector

    val interstitialListenerSelector: Map<NotificationEventType, Callback> =
        _interstitialListenerSelector

    val bannerListenerSelector: Map<NotificationEventType, Callback> =
        _bannerListenerSelector

    val nativeListenerSelector: Map<NotificationEventType, Callback> =
        _nativeListenerSelector

    /**
     * Wires six event types. Only ready is wrapped in SimpleCallback; the other five use
     * CallbackWithTag. Calling this again overwrites all six entries with the new listener's
     * methods.
     */
    fun registerRewardedAdListener(listener: RewardedEventListener) {
        _rewardedListenerSelector[NotificationEventType.viewClick] = CallbackWithTag(listener::onRewardedClick)
        _rewardedListenerSelector[NotificationEventType.videoRewarded] =
            CallbackWithTag(listener::onRewardedFinishedWithReward)
        _rewardedListenerSelector[NotificationEventType.videoNotRewarded] =
            CallbackWithTag(listener::onRewardedFinishedWithNoReward)
        _rewardedListenerSelector[NotificationEventType.viewStart] = CallbackWithTag(listener::onRewardedView)
        _rewardedListenerSelector[NotificationEventType.viewFail] = CallbackWithTag(listener::onRewardedFail)
        _rewardedListenerSelector[NotificationEventType.ready] = SimpleCallback(listener::onRewardedReady)
    }

    /**
     * Only viewCompleted and viewFail are mapped for banners, so a lookup for any other event
     * type, such as viewClick, returns null.
     */
    fun registerBannerAdListener(listener: BannerEventListener) {
        _bannerListenerSelector[NotificationEventType.viewCompleted] = CallbackWithTag(listener::onBannerCompletedView)
        _bannerListenerSelector[NotificationEventType.viewFail] = CallbackWithTag(listener::onBannerFail)
    }

    /**
     * viewClose is routed to onInterstitialFinished. The table ends up holding five event types:
     * viewClick, viewFail, viewClose, viewStart and ready.
     */
    fun registerInterstitialAdListener(listener: InterstitialEventListener) {
        _interstitialListenerSelector[NotificationEventType.viewClick] = CallbackWithTag(listener::onInterstitialClick)
        _interstitialListenerSelector[NotificationEventType.viewFail] = CallbackWithTag(listener::onInterstitialFail)
        _interstitialListenerSelector[NotificationEventType.viewClose] = CallbackWithTag(listener::onInterstitialFinished)
        _interstitialListenerSelector[NotificationEventType.viewStart] = CallbackWithTag(listener::onInterstitialView)
        _interstitialListenerSelector[NotificationEventType.viewFail] = CallbackWithTag(listener::onInterstitialFail)
        _interstitialListenerSelector[NotificationEventType.ready] = SimpleCallback(listener::onInterstitialReady)
    }

    /**
     * Native entries use NativeCallback, which passes the ad view along with the name; viewStart
     * maps to the impression method.
     */
    fun registerNativeAdListener(listener: NativeEventListener) {
        _nativeListenerSelector[NotificationEventType.viewStart] = NativeCallback(listener::onNativeAdImpression)
        _nativeListenerSelector[NotificationEventType.viewFail] = NativeCallback(listener::onNativeAdFailed)
        _nativeListenerSelector[NotificationEventType.viewClick] = NativeCallback(listener::onNativeAdClicked)
    }
}
