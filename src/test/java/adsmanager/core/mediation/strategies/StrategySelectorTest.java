/*
 * Feeds StrategySelector hand-built decisions and checks which one it returns. Among decisions
 * with a plan it returns the highest-valued one, unless a cost-adjusted decision is enforced by an
 * enabled banner-adjusted flag. When no decision has a plan, it returns the default decision. All
 * decisions share one plan object, so only their strategy, state, flags and values tell them
 * apart.
 */
package adsmanager.core.mediation.strategies;

import static org.junit.Assert.assertSame;

import adsmanager.core.analytics.AdOpportunityParams;
import adsmanager.core.api.AdType;
import adsmanager.core.configuration.AdUnitConfig;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdUnitConfig;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.headless.HeadlessInterstitialAdapter;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.json.Json;
import org.junit.Test;

public class StrategySelectorTest {
    private final AdOpportunityParams opportunity =
            new AdOpportunityParams("level_end", AdType.INTERSTITIAL, UUID.randomUUID(), MediationId.HEADLESS);
    /**
     * One plan is reused by every decision that has one; the selector's choice is checked by
     * identity with assertSame, not by the plan.
     */
    private final ShowPlan plan = new ShowPlan.Single(new HeadlessInterstitialAdapter(
            new AdUnitConfig("int-1", true, true, false, false),
            new WildAdUnitConfig("int-1", AdType.INTERSTITIAL, null, true, false, "n", 100L, true, false, 100L, true, false, 500L, false),
            CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined())));
    private final StrategyDecision defaultUsed = decision(AdStrategy.DEFAULT, AdStrategyState.PLACEMENT_AD_USED, plan, false, false, 1.0);
    private final StrategyDecision swap = decision(AdStrategy.SWAP_AD, AdStrategyState.SWAP_THRESHOLD_MET, plan, false, false, 3.0);
    /**
     * Back-to-back carries the highest value, 4.0, but no plan, so it can never be the one shown.
     */
    private final StrategyDecision backToBack = decision(AdStrategy.BACK_TO_BACK_ADS, AdStrategyState.BACK_TO_BACK_THRESHOLD_NOT_MET, null, false, false, 4.0);
    /**
     * Banner-adjusted is cost-adjusted with the lowest value, 0.5, so it can win only through
     * enforcement.
     */
    private final StrategyDecision bannerAdjusted = decision(AdStrategy.BANNER_ADJUSTED, null, plan, true, false, 0.5);

    private static StrategyDecision decision(AdStrategy s, AdStrategyState state, ShowPlan plan, boolean costAdjusted, boolean withheld, double value) {
        // The given value fills both numeric slots of the constructor, so the ordering follows it
        // whichever slot the selector ranks by.
        return new StrategyDecision(s, state, value, plan, costAdjusted, withheld, value);
    }

    private static WildAdsConfig bannerAdjustedConfig(String flag) {
        // The flag name becomes the key under bannerAdjustedConfig, so one helper builds both the
        // shadow-only config and the enforced config.
        return Json.Default.decodeFromString(WildAdsConfig.Companion.serializer(),
                "{\"costAdjustedConfig\":{\"bannerAdjustedConfig\":{\"" + flag + "\":true}}}");
    }

    @Test
    public void picksHighestValuedPlanUnlessAnEnforcedCostAdjustedDecisionShows() {
        List<StrategyDecision> all = Arrays.asList(defaultUsed, swap, backToBack, bannerAdjusted);
        // Shadow-only evaluation never decides the show.
        assertSame(swap, StrategySelector.INSTANCE.select(all, opportunity, bannerAdjustedConfig("shadowEvaluationEnabled")));
        assertSame(bannerAdjusted, StrategySelector.INSTANCE.select(all, opportunity, bannerAdjustedConfig("enabled")));
    }

    @Test
    public void fallsBackToDefaultDecisionWhenNoStrategyHasAPlan() {
        StrategyDecision notReady = decision(AdStrategy.DEFAULT, AdStrategyState.PLACEMENT_AD_TYPE_NOT_READY, null, false, false, 0.0);
        StrategyDecision withheldShadow = decision(AdStrategy.BANNER_ADJUSTED, null, null, true, true, 0.0);
        // No decision here has a plan and the config is null. The default strategy's not-ready
        // decision is returned even though it is not first in the list.
        assertSame(notReady, StrategySelector.INSTANCE.select(Arrays.asList(backToBack, notReady, withheldShadow), opportunity, null));
    }
}
