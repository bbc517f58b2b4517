package adsmanager.core.internal

import adsmanager.core.api.AdType

/**
 * One load-state transition of an ad unit; [detail] is empty unless the step carries
 * extra information.
 */
data class LoadEvent(
    val adType: AdType,
    val adUnitId: String,
    val transition: String,
    val detail: String = "",
)
