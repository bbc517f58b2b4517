/*
 * Error-message strings for the AppLovin adapter: no ready interstitial or video, and unsupported
 * banner or native waterfall showing.
 */
package com.brirarix.libs.ads.adnets.applovin

const val NO_INTERSTITIAL_READY_TO_SHOW = "NoInterstitialReadyToShow"
const val NO_VIDEO_READY_TO_SHOW = "NoVideoReadyToShow"
const val DOES_NOT_SUPPORT_SHOWING_BANNERS_FROM_WTF = "DoesNotSupportShowingBannersFromWaterfalls"
const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WTF = "DoesNotSupportShowingNativeFromWaterfalls"
