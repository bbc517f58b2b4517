/*
 * Ranks ad candidates by revenue multiplied by a duration decay and chooses what to serve for one
 * opportunity: a single best ad or a multi-ad chain. decide first builds a Verdict per candidate,
 * then scans eligible indices for the single champion, then enumerates chains of every size from 2
 * to maxChainLength over chain-permitted indices that pass the toggles, and finally emits the
 * stronger option with a Reason. Every comparison goes through beats, so singles, chains and chain
 * members share one ranking.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.configuration.DurationDecayShape
import kotlin.math.exp

/**
 * Stateless value engine: decide(...)'s output depends only on its arguments, so every
 * rule predicate and tie-break can be tested in isolation.
 */
object DurationAdjustedRule {

    data class Candidate(
        val rewarded: Boolean,
        val revenue: Double,
        val durationSeconds: Double,
        val displacedCost: Double,
        val barred: Boolean = false,
        val chainBlocked: Boolean = false,
    )

    /**
     * capable is eligibility before the revenue floor, and eligible adds the floor; inChain
     * ignores ad kind and swap, so a candidate can join a chain without being eligible alone.
     */
    data class Verdict(
        val score: Double,
        val capable: Boolean,
        val eligible: Boolean,
        val inChain: Boolean,
    )

    data class Chain(val ads: List<Int>, val score: Double)

    /** The reason the emitted serving set ended up what it is. */
    enum class Reason(val token: String) {
        ARGMAX("argmax"),
        FLOOR("floor"),
        NO_CAPABLE("no_capable"),
        EMPTY_CACHE("empty_cache"),
    }

    data class Plan(
        val serve: List<Int>,
        val reason: Reason,
        val verdicts: List<Verdict>,
        val champion: Int?,
        val bundle: Chain?,
        val chainsEvaluated: Int,
    )

    data class Params(
        val exponentialHalfLifeSeconds: Double = 44.0,
        val decayShape: DurationDecayShape = DurationDecayShape.EXPONENTIAL,
        val hyperbolicHalfLifeSeconds: Double = 23.0,
        val backToBackExtraAdTimePenaltySeconds: Double = 0.0,
        val bannerDisplacementPercentageThreshold: Double = 0.0,
        val maxChainLength: Int = 2,
    )

    data class Toggles(
        val swap: Boolean = false,
        val intInt: Boolean = false,
        val intRv: Boolean = false,
        val rvRv: Boolean = false,
    )

    /**
     * With this constant, exp(-LN2 * s / h) equals 2^(-s / h), so h is a true half-life.
     */
    private const val LN2 = 0.6931471805599453

    /**
     * Returns 1.0 when the chosen half-life is not positive, which disables decay. For example,
     * exponential with half-life 44 gives 0.5 at 44 s, and hyperbolic with half-life 23 gives 23 /
     * 46 = 0.5 at 23 s and 23 / 92 = 0.25 at 69 s.
     */
    private fun decay(params: Params, seconds: Double): Double =
        when (params.decayShape) {
            DurationDecayShape.HYPERBOLIC ->
                if (params.hyperbolicHalfLifeSeconds <= 0) 1.0
                else params.hyperbolicHalfLifeSeconds /
                    (params.hyperbolicHalfLifeSeconds + seconds)
            else ->
                if (params.exponentialHalfLifeSeconds <= 0) 1.0
                else exp(-LN2 * seconds / params.exponentialHalfLifeSeconds)
        }

    /** Whether the chain's mix of rewarded and non-rewarded ads is enabled by the toggles. */
    private fun allowed(toggles: Toggles, candidates: List<Candidate>, ads: List<Int>): Boolean {
        val rewardedCount = ads.count { candidates[it].rewarded }
        // A count of zero maps to intInt, a count equal to the size maps to rvRv, and any mix maps
        // to intRv.
        return when (rewardedCount) {
            0 -> toggles.intInt
            ads.size -> toggles.rvRv
            else -> toggles.intRv
        }
    }

    /** Tie-break: higher score, then shorter duration, then higher revenue. */
    private fun beats(lScore: Double, lDuration: Double, lRevenue: Double, rScore: Double, rDuration: Double, rRevenue: Double): Boolean =
        if (lScore != rScore) lScore > rScore
        else if (lDuration != rDuration) lDuration < rDuration
        else lRevenue > rRevenue

    /** Orders indices so that the candidate that beats the other comes first. */
    private fun compareIndices(verdicts: List<Verdict>, candidates: List<Candidate>, l: Int, r: Int): Int =
        if (beats(verdicts[l].score, candidates[l].durationSeconds, candidates[l].revenue,
                verdicts[r].score, candidates[r].durationSeconds, candidates[r].revenue)) -1
        else if (beats(verdicts[r].score, candidates[r].durationSeconds, candidates[r].revenue,
                verdicts[l].score, candidates[l].durationSeconds, candidates[l].revenue)) 1
        else 0

    /** All size-element combinations of items; those without the first item come first. */
    private fun combinations(items: List<Int>, size: Int): List<List<Int>> {
        // For items [0, 1, 2] and size 2 the result is [[2, 1], [2, 0], [1, 0]]; the order of
        // members does not matter because decide re-sorts the winning chain.
        if (size == 0) return listOf(emptyList())
        if (items.size < size) return emptyList()
        val first = items.first()
        val rest = items.drop(1)
        return combinations(rest, size) + combinations(rest, size - 1).map { it + listOf(first) }
    }

    fun decide(
        candidates: List<Candidate>,
        rewardedOpportunity: Boolean,
        toggles: Toggles,
        params: Params,
    ): Plan {
        val verdicts = candidates.map { candidate ->
            val sameKind = candidate.rewarded == rewardedOpportunity
            val barredOverrideHere = !rewardedOpportunity && candidate.barred
            // A rewarded opportunity skips the floor. Otherwise revenue must strictly exceed
            // displacedCost * (1 + threshold); with threshold 0.2 and displacedCost 1.0, revenue
            // must be above 1.2.
            val floorOk = if (rewardedOpportunity) true else {
                val threshold = params.bannerDisplacementPercentageThreshold + 1.0
                candidate.revenue > candidate.displacedCost * threshold
            }
            // A cross-kind candidate qualifies only when swap is on and it is not barred on a
            // non-rewarded opportunity.
            val eligible = sameKind || (toggles.swap && !barredOverrideHere)
            Verdict(
                score = candidate.revenue * decay(params, candidate.durationSeconds),
                capable = eligible,
                eligible = eligible && floorOk,
                inChain = !barredOverrideHere && !candidate.chainBlocked && floorOk,
            )
        }

        val eligibleIndices = candidates.indices.filter { verdicts[it].eligible }
        val inChainIndices = candidates.indices.filter { verdicts[it].inChain }

        var champion: Int? = null
        // beats is strict, so on a full tie the earlier index stays champion.
        for (i in eligibleIndices) {
            if (champion == null || beats(verdicts[i].score, candidates[i].durationSeconds, candidates[i].revenue,
                    verdicts[champion!!].score, candidates[champion!!].durationSeconds, candidates[champion!!].revenue)) {
                champion = i
            }
        }

        var bundle: Chain? = null
        var bundleDuration = 0.0
        var bundleRevenue = 0.0
        var chainsEvaluated = 0
        // A maxChainLength below 2 skips chains entirely, and bundle stays null.
        if (params.maxChainLength >= 2) {
            for (size in 2..params.maxChainLength) {
                for (combo in combinations(inChainIndices, size)) {
                    if (!allowed(toggles, candidates, combo)) continue
                    // Only combinations that the toggles allow are counted.
                    chainsEvaluated += 1
                    val duration = combo.sumOf { candidates[it].durationSeconds }
                    val revenue = combo.sumOf { candidates[it].revenue }
                    // Each ad after the first adds the back-to-back penalty to the effective duration.
                    val penalty = params.backToBackExtraAdTimePenaltySeconds * (size - 1)
                    // The penalty affects only the score, while tie-breaks use the raw duration.
                    // For example, two ads with revenue 1 and duration 15 each, plus a penalty of
                    // 14, give 2 * decay(44) = 1.0 with a 44 s half-life.
                    val score = revenue * decay(params, duration + penalty)
                    if (bundle == null || beats(score, duration, revenue,
                            bundle.score, bundleDuration, bundleRevenue)) {
                        // Members are ordered by their single-ad ranking, so the strongest ad
                        // comes first.
                        bundle = Chain(ads = combo.sortedWith { l, r -> compareIndices(verdicts, candidates, l, r) }, score = score)
                        bundleDuration = duration
                        bundleRevenue = revenue
                    }
                }
            }
        }

        // A chain is served only if it strictly beats the champion. Otherwise the champion is
        // served, or nothing when neither exists.
        val emit = if (bundle != null && (champion == null ||
                beats(bundle.score, bundleDuration, bundleRevenue,
                    verdicts[champion].score, candidates[champion].durationSeconds, candidates[champion].revenue))
        ) bundle.ads else if (champion != null) listOf(champion) else emptyList()

        // An empty emit implies that no candidate was eligible. FLOOR therefore means at least one
        // capable candidate failed the revenue floor, and NO_CAPABLE means none matched the kind
        // or could swap.
        val reason = when {
            emit.isNotEmpty() -> Reason.ARGMAX
            candidates.isEmpty() -> Reason.EMPTY_CACHE
            verdicts.any { it.capable } -> Reason.FLOOR
            else -> Reason.NO_CAPABLE
        }
        return Plan(emit, reason, verdicts, champion, bundle, chainsEvaluated)
    }
}
