/*
 * Holds the message strings the provider puts into its failure results, show errors and log
 * entries for unsupported or unready cases.
 */
package com.brirarix.libs.ads.adnets.ogury

const val ASSET_KEY_IS_NOT_DEFINED = "AssetKey value was not defined in the configuration"

const val PROVIDER_NOT_INITIALIZED = "Provider not initialized"
const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS = "DoesNotSupportShowingNativeFromWaterfalls"
const val BANNERS_CANNOT_BE_SHOWN = "Banners cannot be shown"
const val BANNERS_CANNOT_BE_CACHED = "Banners cannot be cached"
