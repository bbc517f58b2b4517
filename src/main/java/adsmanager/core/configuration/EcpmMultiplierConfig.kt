/*
 * Holds serializable eCPM multipliers for boosted creatives and for ad networks, and looks them
 * up. Network names are resolved to AdNetwork values once, and unresolvable names are dropped.
 * Lookups that find nothing fall back to 1.0.
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdNetwork
import kotlinx.serialization.Serializable

@Serializable
data class EcpmMultiplierConfig(
    val creativeIdsBoostMultiplier: Double = 1.0,
    val nullCreativeIdsBoostMultiplier: Double = 1.0,
    val networks: Map<String, Double> = emptyMap()
) {
    /**
     * Built on the first network lookup, not at construction.
     */
    private val resolvedNetworks: Map<AdNetwork, Double> by lazy { networks.toAdNetworkMultiplierMap() }

    /**
     * A non-empty id with boostedIds {"a"}: "a" gets the sanitized boost, "b" gets 1.0.
     */
    fun creativeMultiplierFor(creativeId: String?, boostedIds: Set<String>): Double {
        return if (!creativeId.isNullOrEmpty()) {
            if (boostedIds.contains(creativeId)) {
                creativeIdsBoostMultiplier.sanitizeScoreMultiplier()
            } else 1.0
        } else {
            // A null or empty id gets a boost only when some ids are boosted.
            if (boostedIds.isEmpty()) 1.0 else nullCreativeIdsBoostMultiplier.sanitizeScoreMultiplier()
        }
    }

    fun multiplierFor(adNetwork: AdNetwork): Double = resolvedNetworks[adNetwork] ?: 1.0

    fun networkMultipliers(): Map<AdNetwork, Double> = resolvedNetworks
}

// Resolves network names and sanitizes their multipliers; names that resolve to UNKNOWN are dropped.
private fun Map<String, Double>.toAdNetworkMultiplierMap(): Map<AdNetwork, Double> =
    this.entries
        .map { (source, value) -> AdNetwork.fromString(source) to value.sanitizeScoreMultiplier() }
        .filter { it.first != AdNetwork.UNKNOWN }
        .toMap()
