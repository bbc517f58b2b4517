/*
 * Holds one ad opportunity. Mediation, revenue, placement and strategy are fixed at construction.
 * displayedAdInfos is a var so the shown ads can be replaced later, and the cached lists default
 * to empty.
 */
package adsmanager.core.api

import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.strategies.AdStrategy

data class AdOpportunityData(
    val mediationId: MediationId,
    val revenue: Double,
    val placementId: String,
    val placementAdType: AdType,
    val opportunityId: String,
    val impressionStrategy: AdStrategy,
    val cachedInterstitialAdInfos: List<WildAdInfo> = emptyList(),
    val cachedRewardedAdInfos: List<WildAdInfo> = emptyList(),
    var displayedAdInfos: List<WildAdInfo> = emptyList(),
)
