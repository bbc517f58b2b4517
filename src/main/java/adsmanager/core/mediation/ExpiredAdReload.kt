package adsmanager.core.mediation

import adsmanager.core.api.AdError

/**
 * Result of reloading an expired ad: either [Filled] with the reloaded ad,
 * or [Failed] with the load error. [actedOn] tells whether the reload was
 * acted on.
 */
sealed interface ExpiredAdReload {
    val expired: WildAdInfo
    /**
     * Both outcomes carry actedOn, so a Failed reload can still report that it was acted on.
     */
    val actedOn: Boolean

    data class Filled(
        override val expired: WildAdInfo,
        val reloaded: WildAdInfo,
        override val actedOn: Boolean,
    ) : ExpiredAdReload

    data class Failed(
        override val expired: WildAdInfo,
        val error: AdError,
        override val actedOn: Boolean,
    ) : ExpiredAdReload
}
