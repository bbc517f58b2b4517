/*
 * Holds the internal string constants of the unityads package: map keys, mode values, error names,
 * and the mediation name and version. Because they are internal const val, the compiler inlines
 * them and only this module can see them.
 */
package com.brirarix.libs.ads.adnets.unityads

internal const val PLACEMENT_ID = "placementId"
internal const val ERROR = "error"
internal const val MESSAGE = "message"
internal const val RTB_DISABLED = "disabled"
internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_RTB =
    "DoesNotSupportShowingNativeFromRtb"

internal const val DOES_NOT_SUPPORT_SHOWING_NATIVE_FROM_WATERFALLS =
    "DoesNotSupportShowingNativeFromWaterfalls"

/**
 * The dotted keys below are plain strings, so any code that compares against them depends on their
 * exact spelling.
 */
internal const val RTB_MODE_KEY = "mode"
internal const val PRIVACY_CONTENT_KEY = "privacy.consent"
internal const val PRIVACY_MODE_KEY = "privacy.mode"
internal const val MIXED_PRIVACY_MODE = "mixed"
internal const val USER_UNDERAGE_KEY = "user.nonbehavioral"
internal const val GDPR_CONSENT_KEY = "gdpr.consent"

internal const val HEADER_BIDDING = "headerbidding"
internal const val PROVIDER_NOT_INITIALIZED = "ProviderNotInitialized"
internal const val NO_RTB_AD_CACHED_FOR_AD_TYPE =
    "NotRtbCachedForAdType"
internal const val PLACEMENT_NOT_READY_TO_SHOW = "PlacementNotReadyToShow"
internal const val AD_TYPE = "adType"
internal const val RTB_ENABLED = "enabled"
internal const val BANNERS_NOT_SUPPORTED = "BannersNotSupported"
internal const val STATUS = "status"
internal const val LOCATION = "location"
internal const val PAYLOAD = "payload"
internal const val MEDIATION_NAME = "Brirarix"
internal const val MEDIATION_VERSION = "1.0"
