/*
 * Reason strings for banner and native requests that this adapter package does not serve.
 */
package com.brirarix.libs.ads.adnets.ironsource

internal const val BANNERS_NOT_SUPPORTED = "BannersNotSupported"

internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"
