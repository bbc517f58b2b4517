package adsmanager.core.mediation.strategies

/**
 * One strategy's answer for an opportunity: its state, predicted [revenue], what to show, whether
 * it comes from a cost-adjusted strategy, whether the show is [withheld], and the [value] the
 * selector compares (revenue scaled by the strategy's weight).
 */
internal data class StrategyDecision(
    val strategy: AdStrategy,
    val state: AdStrategyState?,
    val revenue: Double,
    val plan: ShowPlan?,
    val costAdjusted: Boolean = false,
    val withheld: Boolean = false,
    val value: Double = revenue,
)
