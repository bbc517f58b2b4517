package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import adsmanager.core.configuration.WildAdsConfig

/**
 * Picks one decision among the strategies' answers for an opportunity.
 *  - A cost-adjusted decision whose config enforces it (not shadow-only) wins when it shows
 *    something or withholds the show.
 *  - Else the decision with a plan and the highest value wins; the first one on a tie.
 *  - Else the default strategy's decision (or the first one) stands, carrying its not-ready state.
 */
internal object StrategySelector {

    fun select(
        decisions: List<StrategyDecision>,
        adOpportunity: AdOpportunityParams,
        adsConfig: WildAdsConfig?,
    ): StrategyDecision? {
        decisions.firstOrNull {
            it.costAdjusted && (it.withheld || it.plan != null) &&
                isEnforced(it.strategy, adOpportunity.placementAdType, adsConfig)
        }?.let { return it }

        var best: StrategyDecision? = null
        for (decision in decisions) {
            if (decision.costAdjusted || decision.plan == null) continue
            if (best == null || decision.value > best.value) best = decision
        }
        return best
            ?: decisions.firstOrNull { it.strategy == AdStrategy.DEFAULT }
            ?: decisions.firstOrNull()
    }

    private fun isEnforced(strategy: AdStrategy, placementAdType: AdType, adsConfig: WildAdsConfig?): Boolean {
        val costConfig = adsConfig?.costAdjustedConfig ?: return false
        return when (strategy) {
            AdStrategy.BANNER_ADJUSTED -> costConfig.bannerAdjustedConfig.enabled
            AdStrategy.DURATION_ADJUSTED -> costConfig.durationAdjustedConfig.let {
                it.enabled && (placementAdType != AdType.REWARDED || it.enabledForRewardedPlacement)
            }
            else -> false
        }
    }
}
