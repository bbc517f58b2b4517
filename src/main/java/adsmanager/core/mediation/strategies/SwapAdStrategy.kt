/*
 * Decides whether a full-screen show opportunity should use a cached ad of the other full-screen
 * type: rewarded for an interstitial placement, or interstitial for a rewarded one.
 * evaluateStrategy reads the placement config and calls decide. decide pulls the ordered candidate
 * lists from both cache controllers, drops blocked networks from the other type's list and
 * compares revenues through shouldSwapAd. The outcome can then be overridden by the store review
 * guard, is recorded on the opportunity and is returned as a StrategyDecision. The only mutable
 * state is adsConfig, which onConfigurationChanged replaces.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.AdNetworkBlockMatcher
import adsmanager.core.configuration.AdStrategyBlocks
import adsmanager.core.configuration.AdStrategySlot
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.NetworkMatchMode
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.SwapThresholdType
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.configuration.sanitizeStrategyWeight
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.WildFullScreenAdCacheController
import adsmanager.core.utils.WildLogger

/**
 * Swap strategy between the two full-screen ad types (interstitial <-> rewarded).
 *
 * The best eligible cached ad of the other type is offered when the placement's own ad type
 * has nothing cached, or when it beats the placement's own ad by the configured threshold.
 */
internal class SwapAdStrategy : IFullScreenAdStrategy {
    override val NAME: AdStrategy = AdStrategy.SWAP_AD

    /**
     * Volatile so that a config swapped in by onConfigurationChanged is seen by later evaluations;
     * evaluateStrategy and decide each read it separately.
     */
    @Volatile private var adsConfig: WildAdsConfig
    private val interstitialCacheController: WildFullScreenAdCacheController
    private val rewardedCacheController: WildFullScreenAdCacheController
    /**
     * When null, no swap is ever held back.
     */
    private val storeReviewGuard: StoreReviewGuard?

    constructor(
        adsConfig: WildAdsConfig,
        interstitialCacheController: WildFullScreenAdCacheController,
        rewardedCacheController: WildFullScreenAdCacheController,
        storeReviewGuard: StoreReviewGuard? = null
    ) {
        this.adsConfig = adsConfig
        this.interstitialCacheController = interstitialCacheController
        this.rewardedCacheController = rewardedCacheController
        this.storeReviewGuard = storeReviewGuard
    }

    /**
     * Maps the placement's own type to a guard direction: an interstitial placement swapping to
     * rewarded asks blocksSwapFromIntToRv, and a rewarded placement asks blocksSwapFromRvToInt.
     * Any other ad type, or a missing guard, gives false.
     */
    private fun isHeldBackByStoreReviewGuard(placementAdType: AdType): Boolean {
        val guard = storeReviewGuard ?: return false
        return when (placementAdType) {
            AdType.INTERSTITIAL -> guard.blocksSwapFromIntToRv()
            AdType.REWARDED -> guard.blocksSwapFromRvToInt()
            else -> false
        }
    }

    override fun evaluateStrategy(adOpportunity: AdOpportunityParams): StrategyDecision {
        val placementConfig = adsConfig.getFullscreenSpecificConfig(adOpportunity.placementId, adOpportunity.placementAdType)
        val adTypeSwapConfig = placementConfig.adTypeSwapConfig
        val strategyConfig = decide(adOpportunity, adTypeSwapConfig)
        var state = strategyConfig?.state
        var eventBasedSingle = strategyConfig?.ad

        // Only outcomes that carry an ad are overridden, so states that show nothing keep their
        // own state. The amount is kept, so the revenue is still reported.
        if (eventBasedSingle != null && isHeldBackByStoreReviewGuard(adOpportunity.placementAdType)) {
            state = AdStrategyState.BLOCKED_BY_STORE_REVIEW_GUARD
            eventBasedSingle = null
        }

        // decide returns null for ad types other than interstitial and rewarded, giving a null
        // state and 0.0 revenue here.
        val amount = strategyConfig?.amount ?: 0.0

        WildLogger.log("[Show] swap decided placement_ad_type=${adOpportunity.placementAdType} outcome=${state ?: "none"}", LogLevel.DEBUG)

        adOpportunity.insertSwapInfo(
            state, amount, adTypeSwapConfig,
            strategyConfig?.name,
            strategyConfig?.label
        )
        // plan is set only when an ad survived decide and the guard. value scales revenue by the
        // weight: if sanitizeStrategyWeight leaves a weight of 0.5 unchanged, an amount of 2.0
        // gives a value of 1.0.
        return StrategyDecision(
            strategy = NAME,
            state = state,
            revenue = amount,
            plan = eventBasedSingle?.let { ShowPlan.Single(it) },
            value = sanitizeStrategyWeight(adTypeSwapConfig.weight) * amount
        )
    }

    /**
     * Returns the block term that matches [adInfo] for swaps: the placement's swap block list
     * (exact match) first, then the cross-strategy swap terms (substring match); null if none match.
     */
    private fun blockedTermFor(adInfo: WildAdInfo, swapConfig: AdSwapConfig): String? {
        // The placement's exact-match list is checked first, so its term wins when both lists
        // match.
        AdNetworkBlockMatcher.matchedTerm(adInfo, swapConfig.blockedAdNetworkNames, NetworkMatchMode.EXACT)?.let { return it }
        return AdNetworkBlockMatcher.matchedTerm(
            adInfo,
            AdStrategyBlocks.blockedNetworkTerms(adsConfig.adNetworksBlockedFromStrategies, AdStrategySlot.SWAP),
            NetworkMatchMode.SUBSTRING
        )
    }

    /**
     * Outcome of [decide]: the state, the revenue, the ad to show if any, and for a blocked
     * network its reported name and the matched block term.
     */
    private data class WildStrategyConfig(
        val state: AdStrategyState,
        val amount: Double,
        val ad: IWildFullScreenAd? = null,
        val name: String? = null,
        val label: String? = null
    )

    private fun decide(adOpportunity: AdOpportunityParams, adTypeSwapConfig: AdSwapConfig): WildStrategyConfig? {
        val placementConfig = adsConfig.getFullscreenSpecificConfig(adOpportunity.placementId, adOpportunity.placementAdType)

        /**
         * Yields the placement's own ordered ads, the other type's ordered ads and the placement's
         * fallback flag. The casts require getFullscreenSpecificConfig to return the config class
         * matching the ad type; otherwise a ClassCastException is thrown.
         */
        val (selfAd, candidateAds, otherEnabled) = when (adOpportunity.placementAdType) {
            AdType.INTERSTITIAL -> {
                val selfAdCache = interstitialCacheController.orderedCandidatesAds
                val otherAdCache = rewardedCacheController.orderedCandidatesAds
                val int = placementConfig as InterstitialPlacementConfig
                Triple(selfAdCache, otherAdCache, int.enableFallbackToRewarded)
            }

            AdType.REWARDED -> {
                val selfAdCache = rewardedCacheController.orderedCandidatesAds
                val otherAdCache = interstitialCacheController.orderedCandidatesAds
                val rv = placementConfig as RewardedPlacementConfig
                Triple(selfAdCache, otherAdCache, rv.enableFallbackToInterstitial)
            }

            else -> return null
        }
        /**
         * Only the first own-type ad is compared against the alternative.
         */
        val selfAdAd = if (selfAd.isEmpty()) null else selfAd.first()

        /**
         * Checked before any filtering, so an empty other-type cache reports
         * ALTERNATIVE_AD_TYPE_NOT_READY with 0.0, whether or not the placement's own cache is
         * empty.
         */
        if (candidateAds.isEmpty()) return WildStrategyConfig(AdStrategyState.ALTERNATIVE_AD_TYPE_NOT_READY, 0.0)

        val eligible = getEligibleAdUnitsForSwap(adTypeSwapConfig, candidateAds)

        if (eligible.isEmpty()) {
            // Every candidate is blocked; report the first candidate with a matching block term.
            val firstBlocked = candidateAds.firstNotNullOfOrNull { it.adInfo?.let { info -> info to (blockedTermFor(info, adTypeSwapConfig) ?: return@let null) } }
            // amount is the revenue of the first unfiltered candidate. name and label stay null
            // when no candidate has adInfo with a matching term.
            return WildStrategyConfig(
                state = AdStrategyState.AD_NET_BLACKLISTED,
                amount = candidateAds.first().revenue,
                name = firstBlocked?.let { AdNetworkBlockMatcher.reportedName(it.first) },
                label = firstBlocked?.second
            )
        }

        /**
         * This is the first eligible ad of the other type, not of the placement's own type.
         */
        val selfAdCandidate = eligible.first()

        val amount = selfAdCandidate.revenue

        /**
         * With nothing of its own cached, an enabled swap shows the alternative, otherwise the
         * fallback flag decides. No revenue threshold applies on this path.
         */
        if (selfAdAd == null) {
            when {
                adTypeSwapConfig.enabled -> {
                    return WildStrategyConfig(AdStrategyState.PLACEMENT_AD_TYPE_NOT_READY, amount, ad = selfAdCandidate)
                }
                otherEnabled -> {
                    return WildStrategyConfig(AdStrategyState.FALLBACK_TO_ALTERNATIVE, amount, ad = selfAdCandidate)
                }
                else -> {
                    return WildStrategyConfig(AdStrategyState.SWAP_DISABLED_FOR_PLACEMENT, amount)
                }
            }
        }

        /**
         * With an own ad present, only an enabled swap can go on to the threshold check.
         */
        if (!adTypeSwapConfig.enabled) {
            return WildStrategyConfig(AdStrategyState.SWAP_DISABLED_FOR_PLACEMENT, amount)
        }

        if (!shouldSwapAd(adTypeSwapConfig, selfAdAd.revenue, selfAdCandidate.revenue)) {
            return WildStrategyConfig(AdStrategyState.SWAP_THRESHOLD_NOT_MET, amount)
        }

        return WildStrategyConfig(AdStrategyState.SWAP_THRESHOLD_MET, amount, ad = selfAdCandidate)
    }

    /**
     * Keeps the entries of [adUnits] that have ad info and match no swap block term.
     * Iteration order is preserved so the caller picks the first eligible entry.
     */
    internal fun getEligibleAdUnitsForSwap(
        swapConfig: AdSwapConfig,
        adUnits: List<IWildFullScreenAd>
    ): List<IWildFullScreenAd> {
        val result = ArrayList<IWildFullScreenAd>()
        for (candidate in adUnits) {
            // Candidates without adInfo are skipped, since block matching needs it.
            val adInfo = candidate.adInfo ?: continue
            if (blockedTermFor(adInfo, swapConfig) != null) continue

            result.add(candidate)
        }
        return result
    }

    /**
     * Takes effect on the next evaluateStrategy call.
     */
    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        adsConfig = newConfig
    }

    internal fun shouldSwapAd(
        adSwapConfig: AdSwapConfig,
        placementAdRevenue: Double,
        alternativeAdRevenue: Double
    ): Boolean {
        // Worked example: own revenue 1.0 and a fixed value of 0.2 give 1.2; a percentage value of
        // 0.1 gives 1.1. PERCENTAGE needs an alternative above 1.1, and PERCENTAGE_AND_FIXED needs
        // one above 1.2. The comparisons are strict, so an alternative equal to the threshold does
        // not swap.
        val fixedThresholdValue = placementAdRevenue + adSwapConfig.fixedThresholdValue
        val percentageThresholdValue = placementAdRevenue * (1 + adSwapConfig.percentageThresholdValue)
        return when (adSwapConfig.thresholdType) {
            SwapThresholdType.PERCENTAGE -> alternativeAdRevenue > percentageThresholdValue
            SwapThresholdType.FIXED -> alternativeAdRevenue > fixedThresholdValue
            SwapThresholdType.PERCENTAGE_AND_FIXED -> alternativeAdRevenue > percentageThresholdValue && alternativeAdRevenue > fixedThresholdValue
        }
    }

}
