package adsmanager.core.mediation.appharbr

/**
 * The settings handed to [IAppHarbrBridge.initialize].
 */
internal data class AppHarbrInitSettings(
    val apiKey: String,
    /** Whether AppHarbr runs in debug mode. */
    val debug: Boolean,
    /** Ad domains blocked in debug mode. */
    val debugBlockDomains: List<String>,
    /**
     * Whether ads start muted.
     */
    val muteAds: Boolean = false,
) {
    /** Leaves [apiKey] out of the string form. */
    override fun toString(): String =
        "AppHarbrInitSettings(debug=$debug, debugBlockDomains=$debugBlockDomains, muteAds=$muteAds)"
}
