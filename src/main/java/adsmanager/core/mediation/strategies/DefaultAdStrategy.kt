/*
 * Picks the first cached candidate for an interstitial or rewarded placement and reports it as a
 * single-ad plan. evaluateStrategy runs the decision, logs its state, and records state and
 * revenue on the opportunity before returning the same decision.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildFullScreenAdCacheController
import adsmanager.core.utils.WildLogger

/**
 * Index-0 of each pool: interstitial or rewarded. Never withholds;
 * state is PLACEMENT_AD_TYPE_NOT_READY when the pool is empty.
 */
internal class DefaultAdStrategy(
    @Volatile private var adsConfig: WildAdsConfig,
    private val interstitialCacheController: WildFullScreenAdCacheController,
    private val rewardedCacheController: WildFullScreenAdCacheController,
) : IFullScreenAdStrategy {

    override val NAME = AdStrategy.DEFAULT

    /**
     * Any placement type other than interstitial or rewarded gets an empty list, and so the
     * not-ready outcome with zero revenue.
     */
    private fun decide(adOpportunity: AdOpportunityParams): StrategyDecision {
        val placementAdType = adOpportunity.placementAdType
        val candidateAds = when (placementAdType) {
            AdType.INTERSTITIAL -> interstitialCacheController.orderedCandidatesAds
            AdType.REWARDED -> rewardedCacheController.orderedCandidatesAds
            else -> emptyList()
        }

        if (candidateAds.isEmpty()) return StrategyDecision(
            strategy = NAME,
            state = AdStrategyState.PLACEMENT_AD_TYPE_NOT_READY,
            revenue = 0.0,
            plan = null,
        )

        // Index 0 is taken as-is, so the pick follows whatever order the cache controller's
        // orderedCandidatesAds gives.
        val selectedAd = candidateAds[0]
        return StrategyDecision(
            strategy = NAME,
            state = AdStrategyState.PLACEMENT_AD_USED,
            revenue = selectedAd.revenue,
            plan = ShowPlan.Single(selectedAd),
        )
    }

    override fun evaluateStrategy(adOpportunity: AdOpportunityParams): StrategyDecision {
        val decision = decide(adOpportunity)
        // The elvis fallback logs "none" when the decision carries no state.
        WildLogger.log("[Show] placement decided placement_ad_type=${adOpportunity.placementAdType} outcome=${decision.state ?: "none"}", LogLevel.DEBUG)
        // Recorded before returning, so the opportunity holds the same state and revenue the
        // caller receives.
        adOpportunity.insertPlacementStrategyInfo(
            strategyState = decision.state,
            placementRevenue = decision.revenue
        )
        return decision
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // The field is volatile, so a config swapped here is seen by later calls on other threads.
        adsConfig = newConfig
    }
}
