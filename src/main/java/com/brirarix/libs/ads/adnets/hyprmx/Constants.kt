/*
 * Fixed message strings for the HyprMX adapter, covering invalid configuration, initialization
 * problems, banners that cannot be shown, caching failures and native ads from waterfalls.
 */
package com.brirarix.libs.ads.adnets.hyprmx

const val CONFIGURATION_INVALID = "HyprMX configuration is not valid"

const val PROVIDER_FAILED_INITIALIZATION = "Provider failed to initialize"
const val PROVIDER_NOT_INITIALIZED = "Provider not initialized"
const val BANNER_CANNOT_BE_SHOWN = "Banner are not be shown"
const val FAILED_TO_CACHE_AD = "Failed to cache ad"
const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"
