package adsmanager.core.configuration

import adsmanager.core.api.AdNetwork
import adsmanager.core.mediation.WildAdInfo

/**
 * Shared ad-network-blocking match logic.
 *
 * - [NetworkMatchMode.SUBSTRING]: "suppress any ad whose network identity contains this term,
 *   case-insensitively" — matches the display name or the enum's raw value.
 * - Otherwise: require the adapter display name to exactly match (case-insensitive), and fall
 *   back to enum raw-value matching when the display name is missing or does not match.
 */
internal object AdNetworkBlockMatcher {

    /** Whether [adInfo] matches the block-list [term] under the given [mode]. */
    private fun matches(term: String, adInfo: WildAdInfo, mode: NetworkMatchMode): Boolean {
        val needle = term.trim()
        // A blank term would be a substring of every name, so it never matches.
        if (needle.isEmpty()) return false
        return when (mode) {
            NetworkMatchMode.SUBSTRING -> {
                val sdkName = adInfo.adNetworkName
                val substringMatch = sdkName.contains(needle, ignoreCase = true) ||
                    (adInfo.adNetwork != AdNetwork.UNKNOWN &&
                        adInfo.adNetwork.rawValue.contains(needle, ignoreCase = true))

                // Falls back to parsing the term as a network, so a term spelled unlike any
                // substring can still match.
                if (!substringMatch) {
                    val fromEnum = AdNetwork.fromString(needle)
                    if (fromEnum != AdNetwork.UNKNOWN && fromEnum == adInfo.adNetwork) {
                        return true
                    }
                }
                substringMatch
            }

            NetworkMatchMode.EXACT -> {
                val sdkName = adInfo.adNetworkName
                // A blank display name never matches exactly; the enum comparison then decides.
                val exactDisplayMatch = !sdkName.isBlank() && sdkName.equals(needle, ignoreCase = true)
                if (exactDisplayMatch) return true

                val fromEnum = AdNetwork.fromString(needle)
                // An unparseable term yields UNKNOWN and must not match ads whose network is also
                // UNKNOWN.
                fromEnum != AdNetwork.UNKNOWN && fromEnum == adInfo.adNetwork
            }
        }
    }

    /**
     * Returns the first term in [terms] that matches [adInfo] under [mode], or `null` if none do.
     */
    fun matchedTerm(adInfo: WildAdInfo, terms: List<String>, mode: NetworkMatchMode): String? =
        terms.firstOrNull { term -> matches(term, adInfo, mode) }

    /**
     * The adapter display name to report, falling back to the network's raw value when the
     * display name is blank.
     */
    fun reportedName(adInfo: WildAdInfo): String =
        adInfo.adNetworkName.ifBlank { adInfo.adNetwork.rawValue }
}
