/*
 * Holds shared BidFloor constants, including the ad types that take the ad-ID multiplier.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType

private const val PREVIOUS_SESSION_SOURCE = "PREVIOUS_SESSION"

// Ad types to which the ad-ID multiplier applies.
internal val AD_ID_MULTIPLIER_TYPES = listOf(AdType.INTERSTITIAL, AdType.REWARDED)
