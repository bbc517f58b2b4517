/*
 * Holds the details of a blocked-creative incident: reason ids, whether to load a replacement ad,
 * the cause, and optional creative and network names.
 */
package adsmanager.core.mediation

data class CreativeIncident(
    val reasonIds: List<Int>,
    val shouldLoadNewAd: Boolean,
    val cause: CreativeBlockCause,
    val creativeId: String? = null,
    val appHarbrNetworkName: String? = null
) {
    companion object {
        /**
         * Shared preset with no reasons or creative details that asks for a new ad.
         */
        val BLOCKED_BEFORE_SHOW =
            CreativeIncident(
                reasonIds = emptyList(),
                shouldLoadNewAd = true,
                cause = CreativeBlockCause.BLOCKED
            )
    }
}
