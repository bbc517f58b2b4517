/*
 * Decides which cached full-screen ads to serve for a placement by weighing each present
 * candidate's revenue against its duration and displaced cost, then records the outcome. A call to
 * evaluateStrategy or preview reads the current config once, builds a SelectionSnapshot of
 * candidates, derives permission toggles and tuning params, and hands both to
 * DurationAdjustedRule.decide. The resulting plan's indices are mapped back to snapshot slots,
 * written onto the AdOpportunityParams as a report and state, and only when enabled for the ad
 * type turned into a ShowPlan. onConfigurationChanged swaps the config that later evaluations
 * read.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.analytics.DurationAdjustedReport
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.IFullScreenPlacementConfig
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
 * The strategy behind [AdStrategy.DURATION_ADJUSTED]. It evaluates [DurationAdjustedRule] in two ways:
 *
 *  * [preview] — a dry run that records a [DurationAdjustedReport] without showing anything;
 *  * [evaluateStrategy] — the real decision at `show`, applied only when enabled for the
 *    placement's ad type.
 *
 * Both paths build one [SelectionSnapshot] and let [DurationAdjustedRule.decide] pick the ads to
 * serve (one ad or a back-to-back chain) from the present candidates.
 */
internal class DurationAdjustedAdStrategy(
    adsConfig: WildAdsConfig,
    private val interstitialCacheController: WildFullScreenAdCacheController,
    private val rewardedCacheController: WildFullScreenAdCacheController,
    private val storeReviewGuard: StoreReviewGuard? = null,
    private val clock: Clock = SystemClock,
    private val bannerBasis: () -> BannerBasis = ImpressionSessionTracker::bannerBasis,
    private val bannerRevenues: () -> List<Double> = ImpressionSessionTracker::bannerRevenues,
    private val secondsSinceLastBanner: () -> Double? = ImpressionSessionTracker::secondsSinceLastBanner,
) : IFullScreenAdStrategy {

    @Volatile
    private var adsConfig: WildAdsConfig = adsConfig

    override val NAME: AdStrategy = AdStrategy.DURATION_ADJUSTED

    /**
     * A real show path: unlike preview, it honours the isEvaluated switch and logs the decision.
     */
    override fun evaluateStrategy(adOpportunity: AdOpportunityParams): StrategyDecision =
        evaluate(adOpportunity, preview = false)

    /**
     * A placement-less dry run. [placementAdType] selects the placement config and candidate pool
     * exactly as `show` would. Returns the [DurationAdjustedReport] the evaluation records. Nothing
     * is shown.
     */
    internal fun preview(placementAdType: AdType): DurationAdjustedReport? {
        // A fresh random id and the current mediation config give the dry run its own opportunity,
        // so nothing is written onto a real one.
        val opportunity = AdOpportunityParams(PREVIEW_PLACEMENT, placementAdType, UUID.randomUUID(), adsConfig.mediation)
        // The returned decision is dropped; with preview = true the early return is skipped, so
        // evaluate always reaches the step that stores the report on this opportunity.
        evaluate(opportunity, preview = true)
        return opportunity.durationAdjusted
    }

    private fun evaluate(adOpportunity: AdOpportunityParams, preview: Boolean): StrategyDecision {
        // Read once so the whole evaluation uses one config even if onConfigurationChanged runs
        // meanwhile.
        val config = adsConfig
        val costAdjustedConfig = config.costAdjustedConfig
        val durationAdjustedConfig = costAdjustedConfig.durationAdjustedConfig
        // Preview ignores isEvaluated so a dry run still works when evaluation is switched off.
        if (!durationAdjustedConfig.isEvaluated && !preview) {
            adOpportunity.durationAdjustedState = CostAdjustedState.DISABLED
            // No plan and zero revenue: the caller gets a decision that shows nothing.
            return StrategyDecision(NAME, null, 0.0, null)
        }

        val placementAdType = adOpportunity.placementAdType
        val isRewarded = placementAdType == AdType.REWARDED
        // The returned config must match the ad type, because toggles casts it to the rewarded or
        // interstitial class.
        val placementConfig = config.getFullscreenSpecificConfig(adOpportunity.placementId, placementAdType)
        val snapshot = SelectionSnapshot.of(
            adOpportunity, config, interstitialCacheController, rewardedCacheController, clock,
            bannerBasis, bannerRevenues, secondsSinceLastBanner,
        )
        val present = snapshot.present
        val toggles = toggles(placementConfig, isRewarded, present)
        val params = DurationAdjustedRule.Params(
            durationAdjustedConfig.resolvedExponentialHalfLifeSeconds,
            durationAdjustedConfig.resolvedDecayShape,
            durationAdjustedConfig.resolvedHyperbolicHalfLifeSeconds,
            durationAdjustedConfig.resolvedBackToBackExtraAdTimePenaltySeconds,
            costAdjustedConfig.resolvedBannerDisplacementPercentageThreshold,
            placementConfig.backToBackConfig.adsAmount,
        )

        // Candidates are built in the order of present, so every index in plan.serve,
        // plan.champion, plan.bundle and plan.verdicts points back into present.
        val plan = DurationAdjustedRule.decide(
            present.map { slot ->
                DurationAdjustedRule.Candidate(
                    slot.adType == AdType.REWARDED,
                    slot.revenue,
                    slot.duration.seconds,
                    slot.displacedCost,
                    slot.barred,
                    slot.chainBlocked,
                )
            },
            isRewarded,
            toggles,
            params,
        )

        val decisionSlots = plan.serve.map { present[it] }
        // For a rewarded placement both flags must be set: with enabled true and
        // enabledForRewardedPlacement false the report is still recorded, but the decision is not
        // applied.
        val ddrEnabled = durationAdjustedConfig.enabled && (!isRewarded || durationAdjustedConfig.enabledForRewardedPlacement)
        val report = DurationAdjustedReport(
            durationAdjustedConfig.enabled,
            ddrEnabled,
            toggles.swap,
            toggles.intInt,
            toggles.intRv,
            toggles.rvRv,
            decisionToken(decisionSlots, isRewarded),
            plan.reason.token,
            decisionSlots.map { it.name },
            plan.champion?.let { present[it].name },
            plan.bundle?.score,
            plan.bundle?.ads?.map { present[it].name } ?: emptyList(),
            plan.chainsEvaluated,
            placementConfig.backToBackConfig.enabled && placementConfig.backToBackConfig.allowRewardedAds,
            params.exponentialHalfLifeSeconds,
            params.decayShape.token,
            params.hyperbolicHalfLifeSeconds,
            params.backToBackExtraAdTimePenaltySeconds,
            durationAdjustedConfig.anyParamClamped || costAdjustedConfig.bannerDisplacementPercentageThresholdClamped,
            present.mapIndexed { index, slot ->
                DurationAdjustedReport.Slot(slot.name, plan.verdicts[index].score, plan.verdicts[index].eligible)
            },
        )
        adOpportunity.durationAdjusted = report
        // Derived from both the rule's reason and how many slots were picked.
        adOpportunity.durationAdjustedState = state(plan.reason, decisionSlots)

        // Dry runs stay silent; only real show-time decisions are logged.
        if (!preview) {
            WildLogger.log(
                "[Show] duration adjusted decided placement_ad_type=$placementAdType" +
                    " applied=$ddrEnabled decision=${report.decision}" +
                    " reason=${report.reason}",
                LogLevel.DEBUG,
            )
        }

        // The report and state are already recorded, so a disabled rule still leaves its
        // evaluation visible.
        if (!ddrEnabled) {
            return StrategyDecision(NAME, null, 0.0, null)
        }

        // Slots with no loaded ad are dropped, so ads can be shorter than decisionSlots.
        val ads = decisionSlots.mapNotNull { it.ad }
        // No ads gives no plan, one gives a single show, and two or more become a chain that uses
        // the placement's back-to-back skip and force-close timings.
        val showPlan = when (ads.size) {
            0 -> null
            1 -> ShowPlan.Single(ads.first())
            else -> ShowPlan.Chain(
                ads,
                placementConfig.backToBackConfig.secondsToSkip,
                placementConfig.backToBackConfig.forceCloseDelaySeconds,
            )
        }
        // Expected revenue is the sum over the shown ads; the last flag tells the caller whether
        // the revenue floor was the reason for the decision.
        return StrategyDecision(
            NAME,
            null,
            ads.sumOf { it.revenue },
            showPlan,
            true,
            plan.reason == DurationAdjustedRule.Reason.FLOOR,
        )
    }

    /**
     * Served size decides the token first: two slots give "b2b", one rewarded slot gives "rv".
     * When nothing is served, the token depends only on the placement type.
     */
    private fun decisionToken(
        served: List<SelectionSnapshot.Slot>,
        isRewarded: Boolean,
    ): String = when {
        served.size > 1 -> "b2b"
        served.size == 1 -> when (served.first().adType) {
            AdType.REWARDED -> "rv"
            else -> "int"
        }
        isRewarded -> "no_fill"
        else -> "no_video"
    }

    /**
     * Checks run in order, so any served slot wins over the reason; the reason only separates the
     * cases where nothing is served.
     */
    private fun state(reason: DurationAdjustedRule.Reason, served: List<SelectionSnapshot.Slot>): CostAdjustedState = when {
        served.size > 1 -> CostAdjustedState.BACK_TO_BACK
        served.size == 1 -> when (served.first().adType) {
            AdType.REWARDED -> CostAdjustedState.REWARDED
            else -> CostAdjustedState.INTERSTITIAL
        }
        reason == DurationAdjustedRule.Reason.FLOOR -> CostAdjustedState.WITHHELD_BY_FLOOR
        reason == DurationAdjustedRule.Reason.EMPTY_CACHE -> CostAdjustedState.NO_CACHED_AD
        else -> CostAdjustedState.NO_ALLOWED_AD
    }

    /**
     * The permission toggles for the rule, from the placement config. Store-review restrictions are
     * folded in here.
     */
    private fun toggles(
        placementConfig: IFullScreenPlacementConfig,
        isRewarded: Boolean,
        present: List<SelectionSnapshot.Slot>,
    ): DurationAdjustedRule.Toggles {
        val btbConfig = placementConfig.backToBackConfig
        // A null guard compares as not equal to true, so with no guard only btbConfig.enabled
        // decides.
        val btbAllowed = storeReviewGuard?.blocksBackToBackAds() != true && btbConfig.enabled
        val btbAllowedRewarded = btbAllowed && btbConfig.allowRewardedAds
        return if (isRewarded) {
            // The cast throws if the rewarded placement's config is not a RewardedPlacementConfig.
            val rewarded = placementConfig as RewardedPlacementConfig
            // On a rewarded placement every toggle that needs an interstitial is also cut when
            // swapping from rewarded to interstitial is blocked.
            val swapBlocked = storeReviewGuard?.blocksSwapFromRvToInt() == true
            // Fallback counts only when no rewarded candidate is present, e.g. a cache holding
            // just interstitials.
            val fallbackToInterstitial = rewarded.enableFallbackToInterstitial &&
                present.none { it.adType == AdType.REWARDED }
            DurationAdjustedRule.Toggles(
                !swapBlocked && (rewarded.adTypeSwapConfig.enabled || fallbackToInterstitial),
                btbAllowed && !swapBlocked,
                btbAllowedRewarded && !swapBlocked,
                btbAllowedRewarded,
            )
        } else {
            // The cast throws if the config is not an InterstitialPlacementConfig.
            val interstitial = placementConfig as InterstitialPlacementConfig
            // Here the int-int chain stays allowed by btbAllowed alone, while any toggle involving
            // a rewarded ad also needs the interstitial-to-rewarded swap unblocked.
            val swapBlocked = storeReviewGuard?.blocksSwapFromIntToRv() == true
            val fallbackToRewarded = interstitial.enableFallbackToRewarded &&
                present.none { it.adType == AdType.INTERSTITIAL }
            DurationAdjustedRule.Toggles(
                !swapBlocked && (interstitial.adTypeSwapConfig.enabled || fallbackToRewarded),
                btbAllowed,
                btbAllowedRewarded && !swapBlocked,
                btbAllowedRewarded && !swapBlocked,
            )
        }
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // An evaluation already running keeps its local copy; only later calls see newConfig.
        adsConfig = newConfig
    }

    private companion object {
        /** Placement id used by [preview]. */
        const val PREVIEW_PLACEMENT = ""
    }
}
