package com.eldatec.libs.ads.core.domain.auctions

/**
 * Contains setup information for the ad provider, including the provider's app ID and placement details.
 *
 * @property providerAppId App ID provided by the ad network
 * @property placements List of placement setups
 */
data class ProviderSetup(
    val providerAppId: String,
    val placements: List<PlacementSetup>
)
