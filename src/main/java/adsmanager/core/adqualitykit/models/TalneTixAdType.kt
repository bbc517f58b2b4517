/*
 * Lists the ad formats with their string forms and treats interstitial and rewarded as fullscreen.
 */
package adsmanager.core.adqualitykit.models

enum class TalneTixAdType(val stringValue: String) {
    UNKNOWN("unknown"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded");

    val isFullscreen: Boolean
        get() = this == INTERSTITIAL || this == REWARDED
}
