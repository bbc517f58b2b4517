/*
 * Error-message strings for the AdMob adapter, plus a builder for a failed show: for a type
 * printing as banner and message timeout, the result is FailedShowingBanner, Throwable: timeout.
 */
package com.brirarix.libs.ads.adnets.admob

import com.brirarix.libs.ads.core.domain.AdType
import java.util.Locale

const val NO_INTERSTITIAL_READY_TO_SHOW = "NoInterstitialReadyToShow"
const val NO_VIDEO_READY_TO_SHOW = "NoVideoReadyToShow"
const val DOES_NOT_SUPPORT_SHOWING_BANNERS_FROM_WATERFALLS = "DoesNotSupportShowingBannersFromWaterfalls"
const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"

fun getFailedShowingAdErrorMessage(
  throwable: Throwable,
  adType: AdType
) = "FailedShowing${adType.toString().capitalize(Locale.ROOT)}, Throwable: ${throwable.message}"
