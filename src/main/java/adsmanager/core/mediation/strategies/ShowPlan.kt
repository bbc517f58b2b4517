package adsmanager.core.mediation.strategies

import adsmanager.core.mediation.IWildFullScreenAd

/**
 * What to show — decoupled from how the SDK shows it.
 *  - [Single] the single-ad case (the selected ad alone).
 *  - [Chain] a multi-ad sequence, with [Chain.secondsToSkip] and [Chain.forceCloseDelaySeconds].
 */
sealed interface ShowPlan {
    /**
     * Ads in show order; a Single always yields exactly one.
     */
    val ads: List<IWildFullScreenAd>

    data class Single(
        val ad: IWildFullScreenAd,
    ) : ShowPlan {
        override val ads: List<IWildFullScreenAd> get() = listOf(ad)
    }

    /**
     * A Chain carries skip and force-close timing that a Single lacks.
     */
    data class Chain(
        override val ads: List<IWildFullScreenAd>,
        val secondsToSkip: Int,
        val forceCloseDelaySeconds: Int,
    ) : ShowPlan
}
