/*
 * Builds test ad metadata from a WildAdUnitConfig. getWildAdInfo produces the WildAdInfo given to
 * listeners on load and embeds the string map from getInternalParams, which carries the same
 * config values.
 */
package adsmanager.core.mediation.headless

import adsmanager.core.api.AdNetwork
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.WildAdInfo
import java.util.UUID

/**
 * The random UUID makes each returned id differ between calls.
 */
fun generateMockAdId(): String {
    return "test-ad-" + UUID.randomUUID().toString()
}

/**
 * Non-string values are turned into strings with toString, so the map is uniformly String to
 * String.
 */
internal fun WildAdUnitConfig.getInternalParams(): Map<String, String> {
    return mapOf(
        "test_ad_unit_id" to adUnitId,
        "test_network" to networkNameWithFallback(),
        "test_revenue" to revenueWithFallback().toString(),
        "test_isPlayable" to isPlayableWithFallback().toString(),
        "test_ad_type" to adType.stringValue
    )
}

/**
 * The name and the AdNetwork lookup both come from networkNameWithFallback, so they always agree.
 * precision and creativeId are fixed values.
 */
internal fun WildAdUnitConfig.getWildAdInfo(): WildAdInfo {
    return WildAdInfo(
        mediationId = MediationId.HEADLESS,
        adNetworkName = networkNameWithFallback(),
        adNetwork = AdNetwork.fromString(networkNameWithFallback()),
        revenue = revenueWithFallback(),
        precision = "test",
        adUnitId = adUnitId,
        internalParams = getInternalParams(),
        adType = adType,
        creativeId = "0"
    )
}
