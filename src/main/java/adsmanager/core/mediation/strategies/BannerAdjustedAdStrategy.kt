/*
 * Decides which cached full-screen ads, if any, to show for a placement by weighing each ad's
 * revenue against the banner revenue it would displace. evaluate reads the config once, builds a
 * SelectionSnapshot from both cache controllers, the clock and the banner-session suppliers, and
 * turns its present slots into BannerAdjustedRule candidates. It derives rule settings from the
 * placement config and the optional StoreReviewGuard, then asks the rule for a plan. It writes a
 * report and a state onto the AdOpportunityParams and returns a show plan only when the feature is
 * enabled and the banner basis is usable. preview runs the same path without logging and returns
 * only the report.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.BannerAdjustedReport
import adsmanager.core.analytics.BannerAdjustedSlot
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.InterstitialPlacementConfig
import adsmanager.core.configuration.RewardedPlacementConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.Clock
import adsmanager.core.internal.SystemClock
import adsmanager.core.mediation.ImpressionSessionTracker
import adsmanager.core.mediation.WildFullScreenAdCacheController
import adsmanager.core.utils.WildLogger
import java.util.UUID

/**
 * The three function parameters default to ImpressionSessionTracker queries; they are called
 * through SelectionSnapshot.of rather than read here, so each evaluation sees current banner data.
 */
internal class BannerAdjustedAdStrategy(@Volatile private var adsConfig: WildAdsConfig, private val interstitialCacheController: WildFullScreenAdCacheController, private val rewardedCacheController: WildFullScreenAdCacheController, private val storeReviewGuard: StoreReviewGuard? = null, private val clock: Clock = SystemClock, private val bannerBasis: () -> BannerBasis = { ImpressionSessionTracker.bannerBasis() }, private val bannerRevenues: () -> List<Double> = { ImpressionSessionTracker.bannerRevenues() }, private val secondsSinceLastBanner: () -> Double? = { ImpressionSessionTracker.secondsSinceLastBanner() }) : IFullScreenAdStrategy {
    override val NAME = AdStrategy.BANNER_ADJUSTED

    override fun evaluateStrategy(adOpportunity: AdOpportunityParams): StrategyDecision = evaluate(adOpportunity, preview = false)

    // Builds throwaway params with the empty PREVIEW_PLACEMENT id and a fresh UUID, so the report
    // reflects the current caches without a real placement request.
    internal fun preview(placementAdType: AdType): BannerAdjustedReport? {
        val params = AdOpportunityParams(PREVIEW_PLACEMENT, placementAdType, UUID.randomUUID(), adsConfig.mediation)
        evaluate(params, preview = true)
        // The preview flag skips the DISABLED early return, so evaluate always sets this report
        // before it is read.
        return params.bannerAdjusted
    }

    private fun evaluate(adOpportunityParams: AdOpportunityParams, preview: Boolean): StrategyDecision {
        // Read once into a local so a concurrent onConfigurationChanged cannot mix two configs
        // within one evaluation.
        val config = adsConfig
        val costConfig = config.costAdjustedConfig
        val bannerConfig = costConfig.bannerAdjustedConfig
        val displacementPct = costConfig.resolvedBannerDisplacementPercentageThreshold
        // The strategy only runs when its config is evaluated; a preview always runs it.
        if (!bannerConfig.isEvaluated && !preview) {
            adOpportunityParams.bannerAdjustedState = CostAdjustedState.DISABLED
            return StrategyDecision(NAME, null, 0.0, null)
        }

        val placementAdType = adOpportunityParams.placementAdType
        val rewarded = placementAdType == AdType.REWARDED
        val placementConfig = config.getFullscreenSpecificConfig(adOpportunityParams.placementId, placementAdType)
        val backToBack = placementConfig.backToBackConfig

        // The snapshot holds every slot, present or not; present is the subset that has a cached
        // ad and is what the rule sees.
        val snapshot = SelectionSnapshot.of(adOpportunityParams, config, interstitialCacheController, rewardedCacheController, clock, bannerBasis, bannerRevenues, secondsSinceLastBanner)
        val useBasis = snapshot.basis.usable
        val present = snapshot.present

        // Candidates stay index-aligned with present, because the plan's serve, interstitial and
        // rewarded values are positions in this list and are mapped back through present[...].
        val candidates = present.map { slot ->
            BannerAdjustedRule.Candidate(
                adType = slot.adType,
                revenue = slot.revenue,
                displacedCost = slot.displacedCost,
                viable = !slot.barred,
                chainable = !slot.chainBlocked,
            )
        }
        // A missing guard blocks nothing, because each null-safe check compares with true and so
        // yields false.
        val rvToIntBlocked = storeReviewGuard?.blocksSwapFromRvToInt() == true
        val intToRvBlocked = storeReviewGuard?.blocksSwapFromIntToRv() == true
        val chainBlocked = storeReviewGuard?.blocksBackToBackAds() == true
        // Back-to-back chains need the placement's backToBack config enabled and no block from the
        // guard; every chain-related setting below builds on this gate.
        val chainGate = backToBack.enabled && !chainBlocked

        val settings = if (rewarded) {
            // Rewarded placements may fall back to interstitials through either the swap config or
            // enableFallbackToInterstitial, unless the guard blocks swapping from rewarded to
            // interstitial.
            val rv = placementConfig as RewardedPlacementConfig
            BannerAdjustedRule.Settings(
                bannerDisplacementPercentageThreshold = displacementPct,
                swapMultiplier = bannerConfig.swapMultiplier,
                backToBackMultiplier = bannerConfig.backToBackMultiplier,
                rewardedTwoInterstitialsEnabled = chainGate,
                rewardedInChainEnabled = chainGate && backToBack.allowRewardedAds,
                rewardedChainInterstitialsEnabled = !rvToIntBlocked,
                rewardedInterstitialEnabled = !rvToIntBlocked && (rv.adTypeSwapConfig.enabled || rv.enableFallbackToInterstitial),
                maxChainLength = backToBack.adsAmount,
            )
        } else {
            val inter = placementConfig as InterstitialPlacementConfig
            // The fallback to rewarded only counts when no interstitial is cached.
            val rvFallback = inter.enableFallbackToRewarded &&
                present.none { it.adType == AdType.INTERSTITIAL }
            BannerAdjustedRule.Settings(
                bannerDisplacementPercentageThreshold = displacementPct,
                swapMultiplier = bannerConfig.swapMultiplier,
                backToBackMultiplier = bannerConfig.backToBackMultiplier,
                swapEnabled = !intToRvBlocked && (inter.adTypeSwapConfig.enabled || rvFallback),
                backToBackEnabled = chainGate,
                backToBackRewardedEnabled = chainGate && backToBack.allowRewardedAds && !intToRvBlocked,
                maxChainLength = backToBack.adsAmount,
            )
        }

        // Without a usable banner basis the rule is skipped and an empty Plan is used, so nothing
        // is served and the state becomes NO_BANNER_BASIS.
        val plan = when {
            !useBasis -> BannerAdjustedRule.Plan()
            rewarded -> BannerAdjustedRule.decideRewarded(candidates, settings)
            else -> BannerAdjustedRule.decideInterstitial(candidates, settings)
        }

        // When the feature is disabled but the basis is usable, the plan is still computed and
        // reported, but the early return below discards it.
        val applied = bannerConfig.enabled && useBasis
        // Example: serve [1, 0] yields present[1] followed by present[0], in the plan's order.
        val reported = plan.serve.map { present[it] }

        val report = BannerAdjustedReport(
                enabled = bannerConfig.enabled,
                applied = applied,
                rewardedPlacement = rewarded,
                basisUsable = useBasis,
                decision = decisionToken(reported, rewarded),
                reason = plan.reason?.token,
                servedSlots = reported.map { it.name },
                championInterstitial = if (useBasis && plan.interstitial >= 0) present[plan.interstitial].index else null,
                championRewarded = if (useBasis && plan.rewarded >= 0) present[plan.rewarded].index else null,
                reorderFlippedInterstitial = reorderFlipped(candidates, AdType.INTERSTITIAL, plan.interstitial, useBasis),
                reorderFlippedRewarded = reorderFlipped(candidates, AdType.REWARDED, plan.rewarded, useBasis),
                swapGate = plan.swapGate.toReported(),
                backToBackGate = plan.backToBackGate.toReported(),
                swapMultiplier = bannerConfig.swapMultiplier,
                backToBackMultiplier = bannerConfig.backToBackMultiplier,
                slots = snapshot.slots.map { slot ->
                    val index = present.indexOf(slot)
                    // Slots absent from present get no candidate, so their value and eligible
                    // fields are reported as null.
                    val candidate = if (index >= 0) candidates[index] else null
                    BannerAdjustedSlot(
                        adType = slot.adType,
                        index = slot.index,
                        present = slot.present,
                        ad = slot.ad,
                        durationSeconds = slot.duration.seconds.takeIf { slot.present },
                        durationFromTable = slot.duration.isFromDurationTable.takeIf { slot.present },
                        value = candidate.takeIf { useBasis }?.value,
                        eligible = if (candidate != null && useBasis && !rewarded) candidate.viable && BannerAdjustedRule.clearsFloor(candidate.revenue, candidate.displacedCost, displacementPct) else null,
                        blacklisted = slot.barred,
                        cacheAgeSeconds = slot.cacheAgeSeconds,
                    )
                },
            )
        adOpportunityParams.bannerAdjusted = report
        // The state is set even when the plan is not applied, so analytics can see what would have
        // been chosen.
        adOpportunityParams.bannerAdjustedState = state(useBasis, plan, reported, present.isEmpty())

        if (!preview) WildLogger.log(
                "[Show] banner adjusted decided placement_ad_type=$placementAdType applied=$applied " +
                "decision=${report.decision} reason=${report.reason ?: "none"}",
                LogLevel.DEBUG,
            )

        // A non-applied decision returns zero revenue and no show plan, the same result as the
        // disabled path.
        if (!applied) return StrategyDecision(NAME, null, 0.0, null)

        // Served slots without an ad object are dropped here, so chosen can be shorter than
        // reported.
        val chosen = reported.mapNotNull { it.ad }
        // One ad becomes a Single plan; two or more become a Chain that carries the placement's
        // skip and force-close timings.
        val showPlan = when (chosen.size) {
            0 -> null
            1 -> ShowPlan.Single(ad = chosen.single())
            else -> ShowPlan.Chain(
                    ads = chosen,
                    secondsToSkip = backToBack.secondsToSkip,
                    forceCloseDelaySeconds = backToBack.forceCloseDelaySeconds,
                )
        }
        // Revenue is the sum over the chosen ads, for example 0.4 + 0.25 = 0.65 for a chain of
        // two; the last argument is true only when the rule floored every candidate.
        return StrategyDecision(
            NAME,
            null,
            chosen.sumOf { it.revenue },
            showPlan,
            true,
            plan.reason == BannerAdjustedRule.Reason.FLOORED_ALL,
        )
    }

    private companion object {
        const val PREVIEW_PLACEMENT = ""
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        adsConfig = newConfig
    }

    // Report token naming what gets shown: both back to back, the rewarded, the interstitial, or nothing.
    private fun decisionToken(served: List<SelectionSnapshot.Slot>, rewardedPlacement: Boolean): String = when {
        served.size > 1 -> "b2b"
        served.size == 1 && served.single().adType == AdType.REWARDED -> "rv"
        served.size == 1 -> "int"
        // With nothing served, rewarded placements report no_fill and interstitial placements
        // report no_video.
        rewardedPlacement -> "no_fill"
        else -> "no_video"
    }

    // With two or more candidates of the ad type, tells whether the plan's champion differs from the
    // highest-revenue viable candidate of that type; null when there is nothing to compare.
    private fun reorderFlipped(candidates: List<BannerAdjustedRule.Candidate>, adType: AdType, champion: Int, basisUsable: Boolean): Boolean? {
        // Example: two viable interstitials with revenues 0.3 and 0.6 and a champion at index 0
        // give true. When no candidate of the type is viable, highestViable is null and the result
        // is true for any champion.
        if (!basisUsable || champion < 0) return null
        val inSlot = candidates.count { it.adType == adType }
        if (inSlot < 2) return null

        val highestViable = candidates.indices.filter { candidates[it].adType == adType && candidates[it].viable }.maxByOrNull { candidates[it].revenue }

        return highestViable != champion
    }

    // Checks run in priority order: a missing basis outranks any served result, and an all-floored
    // reason outranks an empty cache.
    private fun state(basisUsable: Boolean, plan: BannerAdjustedRule.Plan, served: List<SelectionSnapshot.Slot>, nothingCached: Boolean): CostAdjustedState = when {
        !basisUsable -> CostAdjustedState.NO_BANNER_BASIS
        served.size > 1 -> CostAdjustedState.BACK_TO_BACK
        served.size == 1 && served.single().adType == AdType.REWARDED -> CostAdjustedState.REWARDED
        served.size == 1 -> CostAdjustedState.INTERSTITIAL
        plan.reason == BannerAdjustedRule.Reason.FLOORED_ALL -> CostAdjustedState.WITHHELD_BY_FLOOR
        nothingCached -> CostAdjustedState.NO_CACHED_AD
        else -> CostAdjustedState.NO_ALLOWED_AD
    }

    // A gate the rule never evaluated reports null, not false, so "not checked" stays distinct
    // from "failed".
    private fun BannerAdjustedRule.Gate.toReported(): Boolean? = if (evaluated) passed else null
}
