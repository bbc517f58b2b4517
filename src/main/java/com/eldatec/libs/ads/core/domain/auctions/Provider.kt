package com.eldatec.libs.ads.core.domain.auctions

/**
 * Represents an ad network provider configuration, which includes an ID and setup details.
 *
 * @property providerId Unique ID of the ad provider
 * @property providerSetup Setup information for the ad provider, including app IDs and placement details
 */
data class Provider(
    val providerId: String,
    val providerSetup: ProviderSetup
)
