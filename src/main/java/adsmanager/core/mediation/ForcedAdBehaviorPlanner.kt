package adsmanager.core.mediation

import adsmanager.core.api.AdType
import adsmanager.core.configuration.BackToBackConfig
import adsmanager.core.debug.ForcedAdBehavior
import adsmanager.core.mediation.strategies.AdStrategy
import adsmanager.core.mediation.strategies.AdStrategyState
import adsmanager.core.mediation.strategies.ShowPlan
import adsmanager.core.mediation.strategies.StrategyDecision

/**
 * Pure resolver for the debug "Forced Ad Behaviour" override.
 * Given a [ForcedAdBehavior] and a snapshot of the current cache, it
 * produces this show's [StrategyDecision] — or decides to fall through to
 * the normal strategy, or decides the show can't happen (skip). Kept pure
 * and framework-free so every branch is unit-testable.
 */
internal object ForcedAdBehaviorPlanner {

    /** Error message for [ForcedAdBehavior.DISPLAY_ERROR]. */
    const val FORCED_DISPLAY_ERROR_MESSAGE = "debug-forced display failure"

    /**
     * The planner's verdict for this show.
     * - [Applied] — use [decision] for this show.
     * - [Skipped] — the forced behaviour can't be applied; [reason] says why.
     *   ([ForcedAdBehavior.NONE] never yields an outcome — [plan] returns
     *   null, i.e. "no override".)
     */
    sealed interface Outcome {
        data class Applied(val decision: StrategyDecision) : Outcome
        data class Skipped(val reason: String) : Outcome
    }

    /**
     * @param behavior the behaviour to resolve.
     * @param placementAdType the placement's ad type.
     * @param selected the decision the normal picker would have made —
     *        used as fallback for [ForcedAdBehavior.DISPLAY_ERROR].
     * @param placementTypeAds matching-type ads currently in the cache.
     * @param otherTypeAds non-matching-type ads currently in the cache.
     * @param backToBackConfig the back-to-back settings.
     */
    fun plan(
        behavior: ForcedAdBehavior,
        placementAdType: AdType,
        selected: StrategyDecision?,
        placementTypeAds: List<IWildFullScreenAd>,
        otherTypeAds: List<IWildFullScreenAd>,
        backToBackConfig: BackToBackConfig,
    ): Outcome? = when (behavior) {
        // No override — fall through to the normal picker by returning null.
        ForcedAdBehavior.NONE -> null
        // Matching-type ads are ignored here; only other-type ads can be swapped in.
        ForcedAdBehavior.AD_SWAP -> swap(otherTypeAds)
        ForcedAdBehavior.BACK_TO_BACK -> backToBack(placementTypeAds, otherTypeAds, backToBackConfig)
        ForcedAdBehavior.DISPLAY_ERROR -> displayError(selected, placementTypeAds, otherTypeAds)
        ForcedAdBehavior.NOT_WORTH_SHOWING -> notWorthShowing(placementAdType, placementTypeAds, otherTypeAds)
    }

    // --- Per-behaviour selection -------------------------------------------

    /**
     * [ForcedAdBehavior.AD_SWAP] — pick the first other-type ad. If no
     * other-type ad is cached at all, there is nothing to swap in, so we
     * return [Outcome.Skipped].
     */
    private fun swap(otherTypeAds: List<IWildFullScreenAd>): Outcome {
        // Only the head of the list is considered, so the caller's list order decides which ad
        // swaps in.
        val ad = otherTypeAds.firstOrNull()
            ?: return Outcome.Skipped("no_other_type_ad_cached")
        val decision = StrategyDecision(
            strategy = AdStrategy.SWAP_AD,
            state = AdStrategyState.SWAP_THRESHOLD_MET,
            revenue = ad.revenue,
            plan = ShowPlan.Single(ad),
        )
        return Outcome.Applied(decision)
    }

    /**
     * [ForcedAdBehavior.BACK_TO_BACK] — take up to `adsAmount` (at least
     * two) ads, matching-type ads first, then other-type ads. If fewer
     * than two ads are available, no back-to-back can form —
     * [Outcome.Skipped].
     */
    private fun backToBack(
        placementTypeAds: List<IWildFullScreenAd>,
        otherTypeAds: List<IWildFullScreenAd>,
        config: BackToBackConfig,
    ): Outcome {
        // coerceAtLeast(2) makes an adsAmount of 0 or 1 still ask for two ads. Example: adsAmount
        // 3 with 1 matching and 4 other ads gives the matching ad plus the first two others. take
        // stops at the list size, so one cached ad yields a single-item list.
        val selected = (placementTypeAds + otherTypeAds).take(config.adsAmount.coerceAtLeast(2))
        if (selected.size < 2) return Outcome.Skipped("fewer_than_two_ads_cached")
        // Revenue is the sum over the whole chain, unlike the single-ad branches.
        val decision = StrategyDecision(
            strategy = AdStrategy.BACK_TO_BACK_ADS,
            state = AdStrategyState.BACK_TO_BACK_THRESHOLD_MET,
            revenue = selected.sumOf { it.revenue },
            plan = ShowPlan.Chain(
                ads = selected,
                secondsToSkip = config.secondsToSkip,
                forceCloseDelaySeconds = config.forceCloseDelaySeconds,
            ),
        )
        return Outcome.Applied(decision)
    }

    /**
     * [ForcedAdBehavior.NOT_WORTH_SHOWING] — for interstitial placements
     * only, apply a [AdStrategy.BANNER_ADJUSTED] decision without a plan.
     * If no ad is cached at all (neither type) we return
     * [Outcome.Skipped]. Non-interstitial placements are skipped with a
     * reason.
     */
    private fun notWorthShowing(
        placementAdType: AdType,
        placementTypeAds: List<IWildFullScreenAd>,
        otherTypeAds: List<IWildFullScreenAd>,
    ): Outcome {
        // The type check comes first, so a non-interstitial placement with an empty cache reports
        // interstitial_placements_only, not no_ad_cached.
        if (placementAdType != AdType.INTERSTITIAL) return Outcome.Skipped("interstitial_placements_only")
        if (placementTypeAds.isEmpty() && otherTypeAds.isEmpty()) {
            return Outcome.Skipped("no_ad_cached")
        }
        // A cached ad of either type is required, yet none goes into the decision: the plan is
        // null and the revenue is 0.0.
        return Outcome.Applied(
            StrategyDecision(
                strategy = AdStrategy.BANNER_ADJUSTED,
                state = null,
                revenue = 0.0,
                plan = null,
                true,
                true,
            ),
        )
    }

    /**
     * [ForcedAdBehavior.DISPLAY_ERROR] — keep the *natural* strategy
     * selection, but swap the plan's target for a forced display-failure
     * ad. If the picker chose nothing, fall back to the matching-type
     * head, then the other-type head so there's still an ad to fail on;
     * only bail if the cache is genuinely empty (neither type present).
     */
    private fun displayError(
        selected: StrategyDecision?,
        placementTypeAds: List<IWildFullScreenAd>,
        otherTypeAds: List<IWildFullScreenAd>,
    ): Outcome {
        // Only the first ad of the picker's plan is kept, so a chosen chain collapses to a single
        // failing ad.
        val target = selected?.plan?.ads?.firstOrNull()
            ?: placementTypeAds.firstOrNull()
            ?: otherTypeAds.firstOrNull()
            ?: return Outcome.Skipped("no_ad_cached")
        // With no picker decision, the strategy falls back to DEFAULT and the state to null.
        // Revenue is the target's alone, even when the natural plan was a chain.
        val decision = StrategyDecision(
            strategy = selected?.strategy ?: AdStrategy.DEFAULT,
            state = selected?.state,
            revenue = target.revenue,
            plan = ShowPlan.Single(ForcedDisplayFailureAd(target)),
        )
        return Outcome.Applied(decision)
    }
}
