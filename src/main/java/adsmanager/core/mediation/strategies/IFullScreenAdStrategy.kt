package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.configuration.WildAdsConfig

/** A way of choosing what a full-screen opportunity shows. */
internal interface IFullScreenAdStrategy {
    val NAME: AdStrategy

    fun evaluateStrategy(adOpportunity: AdOpportunityParams): StrategyDecision

    fun onConfigurationChanged(newConfig: WildAdsConfig)
}
