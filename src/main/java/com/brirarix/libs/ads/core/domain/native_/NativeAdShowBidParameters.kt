/*
 * Carries the location, native view and binder for a real-time-bidding show, with the ad type
 * fixed to NATIVE.
 */
package com.brirarix.libs.ads.core.domain.native_

import com.brirarix.ads.NativeAdView
import com.brirarix.ads.NativeAdViewBinder
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.ShowBidParameters

internal class NativeAdShowBidParameters(
    location: String,
    val adView: NativeAdView,
    val adViewBinder: NativeAdViewBinder
) : ShowBidParameters(AdType.NATIVE, location)
