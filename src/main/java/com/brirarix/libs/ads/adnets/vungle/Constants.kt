/*
 * Message strings that the Vungle adapter uses to report errors and unsupported cases.
 */
package com.brirarix.libs.ads.adnets.vungle

internal const val VUNGLE_NOT_INITIALIZED = "vungle is not yet initialized"
internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"
internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_RTB = "DoesNotSupportShowingNativeFromRtb"
internal const val PROVIDER_NOT_INITIALIZED = "Provider not initialized"
internal const val BANNERS_NOT_SUPPORTED = "BannersNotSupported"
