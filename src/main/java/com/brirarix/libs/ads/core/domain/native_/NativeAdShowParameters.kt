/*
 * Bundles the placement id, location, native view and binder for a classic provider show, fixing
 * the ad type to NATIVE in the ShowParameters base.
 */
package com.brirarix.libs.ads.core.domain.native_

import com.brirarix.ads.NativeAdView
import com.brirarix.ads.NativeAdViewBinder
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.ShowParameters

internal class NativeAdShowParameters(
    placementId: String,
    location: String,
    val adView: NativeAdView,
    val adViewBinder: NativeAdViewBinder
) : ShowParameters(AdType.NATIVE, placementId, location)
