/*
 * Decides whether a placement's full-screen ad should be replaced by a chain of several cached ads
 * shown back to back. evaluateStrategy reads the placement's back-to-back config from the current
 * WildAdsConfig and calls decide. decide gathers ordered candidates from the interstitial and
 * rewarded cache controllers, drops ads on blocked networks, and compares the chain's summed
 * revenue with the placement type's top ad. The outcome is written onto the ad opportunity and
 * returned as a StrategyDecision; an optional store-review guard can drop an already decided
 * chain.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.AdNetworkBlockMatcher
import adsmanager.core.configuration.AdStrategyBlocks
import adsmanager.core.configuration.AdStrategySlot
import adsmanager.core.configuration.BackToBackConfig
import adsmanager.core.configuration.NetworkMatchMode
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.configuration.sanitizeStrategyWeight
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.WildFullScreenAdCacheController
import adsmanager.core.utils.WildLogger

internal class BackToBackAdStrategy(
    adsConfig: WildAdsConfig,
    private val interstitialCacheController: WildFullScreenAdCacheController,
    private val rewardedCacheController: WildFullScreenAdCacheController,
    private val storeReviewGuard: StoreReviewGuard? = null,
) : IFullScreenAdStrategy {

    override val NAME: AdStrategy = AdStrategy.BACK_TO_BACK_ADS

    @Volatile
    private var adsConfig: WildAdsConfig = adsConfig

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        adsConfig = newConfig
    }

    override fun evaluateStrategy(adOpportunity: AdOpportunityParams): StrategyDecision {
        val backToBackConfig = adsConfig
            .getFullscreenSpecificConfig(adOpportunity.placementId, adOpportunity.placementAdType)
            .backToBackConfig
        // decide returns null for ad types other than interstitial and rewarded; state and chain
        // then stay null and revenue becomes 0.0.
        val d = decide(adOpportunity, backToBackConfig)
        var state = d?.state
        var chain: List<IWildFullScreenAd>? = d?.ad
        // Store-review guard overlay: when back-to-back ads are blocked,
        // the decided chain is dropped and the guard-blocked state is reported
        // instead of the threshold-evaluated outcome.
        if (chain != null && storeReviewGuard?.blocksBackToBackAds() == true) {
            state = AdStrategyState.BLOCKED_BY_STORE_REVIEW_GUARD
            chain = null
        }
        // This is the summed revenue of the first adsAmount eligible ads, reported even when the
        // threshold is not met.
        val revenue = d?.amount ?: 0.0
        WildLogger.log(
            "[Show] back-to-back decided placement_ad_type=${adOpportunity.placementAdType} outcome=${state ?: "none"}",
            LogLevel.DEBUG,
        )
        // The guard-adjusted state is recorded here, so a dropped chain is reported as
        // BLOCKED_BY_STORE_REVIEW_GUARD with its original revenue; name and label are set only for
        // AD_NET_BLACKLISTED.
        adOpportunity.insertBackToBackInfo(state, revenue, backToBackConfig, d?.name, d?.label)
        // decide returns ads for BACK_TO_BACK_THRESHOLD_MET and PLACEMENT_AD_TYPE_NOT_READY, so
        // both yield a Chain plan unless the guard dropped it.
        val plan = chain?.let {
            ShowPlan.Chain(
                it,
                backToBackConfig.secondsToSkip,
                backToBackConfig.forceCloseDelaySeconds,
            )
        }
        // Example: revenue 0.9 with a sanitized weight of 0.5 gives a value of 0.45.
        return StrategyDecision(
            strategy = NAME,
            state = state,
            revenue = revenue,
            plan = plan,
            value = revenue * sanitizeStrategyWeight(backToBackConfig.weight),
        )
    }

    private fun decide(
        params: AdOpportunityParams,
        config: BackToBackConfig,
    ): AdStrategyConfig? {
        // Reported network name and matched block term; they stay `null` for
        // every non-block branch below.
        var blockedName: String? = null
        var blockedPattern: String? = null
        // Each branch yields the top ad of the placement's own type, used as the comparison price,
        // and the list the chain is drawn from.
        val totalAdsToEvaluate = when (params.placementAdType){
            AdType.INTERSTITIAL -> {
                val interstitialAdUnits = interstitialCacheController.orderedCandidatesAds
                val firstIntersAd = interstitialAdUnits.firstOrNull()
                // With allowRewardedAds the two ordered lists are merged by revenue; otherwise
                // only interstitials are chained.
                val selectedAdUnits = if(config.allowRewardedAds){
                    mergeByRevenue(interstitialAdUnits, rewardedCacheController.orderedCandidatesAds)
                } else {
                    interstitialAdUnits
                }
                Pair(firstIntersAd, selectedAdUnits)
            }
            AdType.REWARDED -> {
                val rewardedAdUnits = rewardedCacheController.orderedCandidatesAds
                val firstRvAd = rewardedAdUnits.firstOrNull()
                val interstitialAdUnits = interstitialCacheController.orderedCandidatesAds
                val selectedAdUnits = if(config.allowRewardedAds){
                    mergeByRevenue(rewardedAdUnits, interstitialAdUnits)
                } else {
                    // Without allowRewardedAds a rewarded placement chains only interstitials,
                    // while firstAd is still the top rewarded ad.
                    interstitialAdUnits
                }
                Pair(firstRvAd, selectedAdUnits)
            }
            else ->
                return null
        }
        val (firstAd, totalElgAds) = totalAdsToEvaluate

        val eligibleAds = getEligibleAdUnitsForBackToBack(config, totalElgAds)
        // take keeps list order and returns fewer ads when the list is short.
        val bath = eligibleAds.take(config.adsAmount)
        val totalBTBRevenue = calculateTotalRevenue(bath)
        // Branch order sets priority. The count check uses all candidates before filtering, so a
        // shortfall caused only by filtering is reported as AD_NET_BLACKLISTED. Example: adsAmount
        // 3 with four candidates, two of them blocked, leaves two eligible ads and gives
        // AD_NET_BLACKLISTED.
        val state = when {
            !config.enabled ->
                AdStrategyState.BACK_TO_BACK_DISABLED_FOR_PLACEMENT
            totalElgAds.size < config.adsAmount ->
                AdStrategyState.BACK_TO_BACK_NOT_ENOUGH_CACHED_ADS
            eligibleAds.size < config.adsAmount -> {
                // The first blocked candidate in list order is reported; ads without adInfo are
                // skipped here, so if only those caused the shortfall, name and pattern stay null.
                val s = totalElgAds
                    .mapNotNull { it.adInfo }
                    .firstNotNullOfOrNull { info -> blockedTermFor(info, config)?.let { info to it } }
                blockedName  = s?.let { AdNetworkBlockMatcher.reportedName(it.first) }
                blockedPattern = s?.second
                AdStrategyState.AD_NET_BLACKLISTED

            }
            firstAd == null ->
                AdStrategyState.PLACEMENT_AD_TYPE_NOT_READY

            // The chain total may include firstAd itself, since firstAd is the head of its own
            // list.
            shouldBackToBack(config, firstAd.revenue, totalBTBRevenue) ->
                AdStrategyState.BACK_TO_BACK_THRESHOLD_MET
            else ->
                AdStrategyState.BACK_TO_BACK_THRESHOLD_NOT_MET
        }

        // Only the threshold-met and not-ready states carry the chain; the blacklist state carries
        // the reported name and matched term instead.
        return when (state){
            AdStrategyState.PLACEMENT_AD_TYPE_NOT_READY ->
                AdStrategyConfig(state, totalBTBRevenue, bath)
            AdStrategyState.AD_NET_BLACKLISTED ->
                AdStrategyConfig(state, totalBTBRevenue, null, blockedName, blockedPattern)
            AdStrategyState.BACK_TO_BACK_THRESHOLD_MET ->
                AdStrategyConfig( state, totalBTBRevenue, bath )
            AdStrategyState.BACK_TO_BACK_THRESHOLD_NOT_MET,
            AdStrategyState.BACK_TO_BACK_DISABLED_FOR_PLACEMENT,
            AdStrategyState.BACK_TO_BACK_NOT_ENOUGH_CACHED_ADS ->
                AdStrategyConfig( state, totalBTBRevenue )
            else -> null
        }
    }

    /**
     * Example: a placement revenue of 1.0, a percentage value of 0.2 and a fixed value of 0.5 give
     * prices of 1.2 and 1.5. A chain worth 1.4 passes PERCENTAGE but fails FIXED and
     * PERCENTAGE_AND_FIXED. Equal revenue never passes, because the comparisons are strict.
     */
    internal fun shouldBackToBack(
        backToBackConfig: BackToBackConfig,
        placementAdRevenue: Double,
        backToBackAdRevenue: Double,
    ): Boolean {
        val fixedThresholdPrice = placementAdRevenue + backToBackConfig.fixedThresholdValue
        val percentageThresholdPrice = placementAdRevenue * (backToBackConfig.percentageThresholdValue + 1)

        return when (backToBackConfig.thresholdType) {
            SwapThresholdType.PERCENTAGE -> backToBackAdRevenue > percentageThresholdPrice
            SwapThresholdType.FIXED -> backToBackAdRevenue > fixedThresholdPrice
            SwapThresholdType.PERCENTAGE_AND_FIXED ->
                backToBackAdRevenue > percentageThresholdPrice
                    && backToBackAdRevenue > fixedThresholdPrice
        }
    }

    /**
     * Merges two lists already sorted by revenue into one list sorted by revenue;
     * on equal revenue the placement type ad comes first.
     */
    private fun mergeByRevenue(placementTypeAds: List<IWildFullScreenAd>, otherTypeAds: List<IWildFullScreenAd>): MutableList<IWildFullScreenAd> {
        // A two-pointer merge visits each ad once and presizes the result to the combined length.
        val result: MutableList<IWildFullScreenAd> = ArrayList(placementTypeAds.size + otherTypeAds.size)
        var i = 0
        var j = 0

        while (i < placementTypeAds.size && j < otherTypeAds.size) {
            // The strict comparison means a tie takes the placement-type ad first.
            if (otherTypeAds[j].revenue > placementTypeAds[i].revenue) {
                result.add(otherTypeAds[j])
                j++
            } else {
                result.add(placementTypeAds[i])
                i++
            }
        }

        // One list is exhausted by now, so at most one of these calls adds ads, already in order.
        result.addAll(placementTypeAds.subList(i, placementTypeAds.size))
        result.addAll(otherTypeAds.subList(j, otherTypeAds.size))

        return result
    }

    internal fun getEligibleAdUnitsForBackToBack(
        backToBackConfig: BackToBackConfig,
        adUnits: List<IWildFullScreenAd>,
    ): List<IWildFullScreenAd> {
        // An ad with null adInfo is excluded, because the let yields null and null == true is
        // false.
        return adUnits.filter { ad ->
            ad.adInfo?.let { blockedTermFor(it, backToBackConfig) == null } == true
        }
    }

    /**
     * Returns the matched term when [backToBackConfig].blockedAdNetworkNames matches
     * [adInfo] in EXACT mode, or else when the strategy block terms for the
     * back-to-back slot match it in SUBSTRING mode; null otherwise.
     */
    private fun blockedTermFor(adInfo: WildAdInfo, backToBackConfig: BackToBackConfig): String? =
        AdNetworkBlockMatcher.matchedTerm(
            adInfo, backToBackConfig.blockedAdNetworkNames, NetworkMatchMode.EXACT,
        ) ?: AdNetworkBlockMatcher.matchedTerm(
            adInfo,
            AdStrategyBlocks.blockedNetworkTerms(
                adsConfig.adNetworksBlockedFromStrategies,
                AdStrategySlot.BACK_TO_BACK,
            ),
            NetworkMatchMode.SUBSTRING,
        )

    /**
     * An empty list sums to 0.0.
     */
    private fun calculateTotalRevenue(ads: List<IWildFullScreenAd>): Double = ads.sumOf { it.revenue }

}
