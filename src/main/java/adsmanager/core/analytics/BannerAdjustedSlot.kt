/*
 * Describes one full-screen ad slot for analytics by ad type and index, with optional details on
 * the loaded ad, its duration, value, eligibility, blacklisting and cache age.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdType
import adsmanager.core.mediation.IWildFullScreenAd

data class BannerAdjustedSlot(
    val adType: AdType,
    val index: Int,
    val present: Boolean,
    val ad: IWildFullScreenAd? = null,
    val durationSeconds: Double? = null,
    val durationFromTable: Boolean? = null,
    val value: Double? = null,
    val eligible: Boolean? = null,
    val blacklisted: Boolean = false,
    val cacheAgeSeconds: Double? = null,
) {
    /**
     * Recomputed on each access through the companion function. Any type other than REWARDED gets
     * the interstitial prefix, so a BANNER slot at index 2 is named "interstitial_2".
     */
    val name: String
        get() = Companion.name(adType, index)

    companion object {
        /** Slot name such as "rewarded_0" or "interstitial_1". */
        fun name(adType: AdType, index: Int): String =
            "${if (adType == AdType.REWARDED) "rewarded" else "interstitial"}_$index"
    }
}
