package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Store-review guard settings for swap behaviors and back-to-back ads.
 */
@Serializable
data class StoreReviewGuardConfig(
    val enabled: Boolean = false,
    val swapFromRvToInt: Boolean = true,
    val swapFromIntToRv: Boolean = true,
    val backToBackAds: Boolean = true,
)
