/*
 * Keeps, for each ad format (rewarded, interstitial, banner), a map from notification event type
 * to a Callback that forwards to one method of a registered listener. Each register method fills
 * its own format's map, wrapping tag-taking listener methods in CallbackWithTag and the ready
 * method in SimpleCallback. The public maps are read-only views of the same mutable maps, so a
 * lookup also sees registrations made after the view was taken. Registering again overwrites the
 * same event keys, so only the latest listener per format receives events.
 */
package com.brirarix.libs.ads.core.core.domain.listeners

import com.brirarix.libs.ads.core.core.delivery.BannerEventListener
import com.brirarix.libs.ads.core.core.delivery.InterstitialEventListener
import com.brirarix.libs.ads.core.core.delivery.RewardedEventListener
import com.brirarix.libs.ads.core.core.domain.events.NotificationEventType
import com.brirarix.libs.ads.core.core.domain.events.NotificationEventType.*

class AdListenersRepository {
  private val mutableRewardedListenerSelector = mutableMapOf<NotificationEventType, Callback>()
  private val mutableInterstitialListenerSelector = mutableMapOf<NotificationEventType, Callback>()
  private val mutableBannerListenerSelector = mutableMapOf<NotificationEventType, Callback>()
  
  // Exposed as Map so callers can look up callbacks but cannot add or remove entries.
  val rewardedListenerSelector: Map<NotificationEventType, Callback> =
    mutableRewardedListenerSelector
  val interstitialListenerSelector: Map<NotificationEventType, Callback> =
    mutableInterstitialListenerSelector
  val bannerListenerSelector: Map<NotificationEventType, Callback> = mutableBannerListenerSelector
  
  // Six event types are mapped, and viewCompleted and viewClose stay absent, so looking them up in
  // rewardedListenerSelector yields null.
  fun registerRewardedAdListener(listener: RewardedEventListener) {
    mutableRewardedListenerSelector[viewClick] = CallbackWithTag(listener::onRewardedClick)
    mutableRewardedListenerSelector[videoRewarded] = CallbackWithTag(listener::onRewardedFinishWithReward)
    mutableRewardedListenerSelector[videoNotRewarded] = CallbackWithTag(listener::onRewardedFinishWithNoReward)
    mutableRewardedListenerSelector[viewStart] = CallbackWithTag(listener::onRewardedViewStart)
    mutableRewardedListenerSelector[viewFail] = CallbackWithTag(listener::onRewardedFail)
    // The ready callback takes no tag, so any arguments passed with a ready event are dropped.
    mutableRewardedListenerSelector[ready] = SimpleCallback(listener::onRewardedReady)
  }
  
  // Only viewCompleted and viewFail are mapped for banners.
  fun registerBannerAdListener(listener: BannerEventListener) {
    mutableBannerListenerSelector[viewCompleted] = CallbackWithTag(listener::onBannerCompleted)
    mutableBannerListenerSelector[viewFail] = CallbackWithTag(listener::onBannerFail)
  }
  
  fun registerInterstitialAdListener(listener: InterstitialEventListener) {
    mutableInterstitialListenerSelector[viewClick] = CallbackWithTag(listener::onInterstitialClick)
    mutableInterstitialListenerSelector[viewFail] = CallbackWithTag(listener::onInterstitialFail)
    mutableInterstitialListenerSelector[viewClose] = CallbackWithTag(listener::onInterstitialView)
    mutableInterstitialListenerSelector[viewStart] = CallbackWithTag(listener::onInterstitialViewStart)
    mutableInterstitialListenerSelector[viewFail] = CallbackWithTag(listener::onInterstitialFail)
    mutableInterstitialListenerSelector[ready] = SimpleCallback(listener::onInterstitialReady)
  }
}
