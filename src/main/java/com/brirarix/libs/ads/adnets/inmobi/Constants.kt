/*
 * Error reason strings shared by this adapter package: unsupported banners, a failed interstitial
 * display, a missing handler for an ad type, and native ads requested from RTB or waterfalls.
 */
package com.brirarix.libs.ads.adnets.inmobi

internal const val BANNERS_NOT_SUPPORTED = "BannersNotSupported"
internal const val FAILED_TO_DISPLAY_INTERSTITIAL = "FailedToDisplayInterstitial"

internal const val MISSING_HANDLER = "NoHandlerForAdType"

internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_RTB = "DoesNotSupportShowingNativeFromRtb"

internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"
