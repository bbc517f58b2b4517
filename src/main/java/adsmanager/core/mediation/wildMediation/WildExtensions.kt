/*
 * Builds two views of a Wild ad unit's config: a map of string parameters and a WildAdInfo.
 * Network name, revenue and playability come from the config's fallback accessors.
 */
package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdNetwork
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.WildAdInfo

/**
 * A new map is built on each access. Revenue and the playable flag are turned into strings with
 * toString, because every value in the map is a String.
 */
val WildAdUnitConfig.internalParams: Map<String, String>
    get() = mapOf(
        "test_ad_unit_id" to adUnitId,
        "test_network" to networkNameWithFallback(),
        "test_revenue" to revenueWithFallback().toString(),
        "test_isPlayable" to isPlayableWithFallback().toString(),
        "test_ad_type" to adType.stringValue,
    )

/**
 * The network name is used twice: once as plain text, and once parsed through
 * AdNetwork.fromString. The parameter map above is embedded as internalParams.
 */
val WildAdUnitConfig.wildAdInfo: WildAdInfo
    get() = WildAdInfo(
        mediationId = MediationId.HEADLESS,
        adNetworkName = networkNameWithFallback(),
        adNetwork = AdNetwork.fromString(networkNameWithFallback()),
        revenue = revenueWithFallback(),
        precision = "test",
        adUnitId = adUnitId,
        internalParams = internalParams,
        adType = adType,
        creativeId = "0"
    )
