/*
 * Ranks one round of ad candidates by net value (revenue minus displaced cost) and returns a Plan
 * whose slot fields are indices into the caller's list. decideInterstitial makes one pass to find
 * the top two floor-clearing interstitials and the best floor-clearing rewarded. It then judges a
 * swap gate and back-to-back chains led by the top interstitial, and picks swap, chain, top
 * interstitial or a reason-only empty plan, in that priority. decideRewarded ignores the floor and
 * keeps the highest-valued option among the best single fills and the chains that pass a gate
 * against the best rewarded. Both methods hold no state between calls.
 */
package adsmanager.core.mediation.strategies

import adsmanager.core.api.AdType

/**
 * The "adjusted" banner-hide strategy: a pure-function rule engine. Given the round's
 * [Candidate]s and the app's [Settings], [decideInterstitial] and [decideRewarded] pick
 * which ad(s) to serve and record which branch produced the plan.
 */
object BannerAdjustedRule {
    /**
     * The threshold is a fractional margin: 0.1 means revenue must exceed 1.1 times displaced
     * cost. swapMultiplier is read only by the interstitial swap gate, and backToBackMultiplier by
     * both chain gates. A maxChainLength below 2 makes the chain loop empty, so no chains are ever
     * built.
     */
    data class Settings(
        val bannerDisplacementPercentageThreshold: Double = 0.0,
        val swapMultiplier: Double = 1.5,
        val backToBackMultiplier: Double = 1.75,
        val swapEnabled: Boolean = false,
        val backToBackEnabled: Boolean = false,
        val backToBackRewardedEnabled: Boolean = false,
        val rewardedTwoInterstitialsEnabled: Boolean = false,
        val rewardedInChainEnabled: Boolean = false,
        val rewardedChainInterstitialsEnabled: Boolean = true,
        val rewardedInterstitialEnabled: Boolean = true,
        val maxChainLength: Int = 2,
    )

    /** One slot's candidate this round. */
    data class Candidate(
        val adType: AdType,
        val revenue: Double,
        val displacedCost: Double,
        val viable: Boolean = true,
        val chainable: Boolean = true,
    ) {
        /**
         * This is the ranking key for every argmax and chain sort; for example, revenue 3.0 and
         * displacedCost 1.0 give 2.0.
         */
        val value: Double get() = revenue - displacedCost
    }

    /** Which branch produced the plan. */
    enum class Reason(val token: String) {
        /**
         * decideInterstitial yields every reason except RV_PLACEMENT_ARGMAX and NO_FILL, or null
         * when no candidate is viable. decideRewarded yields RV_PLACEMENT_ARGMAX, BACK_TO_BACK,
         * NO_FILL or SWAP_DISABLED.
         */
        HIGHEST_INTERSTITIAL("highest_cave_interstitial"),
        SWAP("swap_rule"),
        INVOLUNTARY_SWAP("involuntary_swap"),
        BACK_TO_BACK("b2b_rule"),
        FLOOR_BLOCKED_SWAP("floor_blocked_swap"),
        SWAP_DISABLED("swap_disabled"),
        FLOORED_ALL("floored_all"),
        RV_PLACEMENT_ARGMAX("rv_placement_argmax"),
        NO_FILL("no_fill"),
    }

    /**
     * A branch gate. `evaluated = false` means the branch's gate was not judged.
     */
    data class Gate(val evaluated: Boolean = false, val passed: Boolean = false) {
        /**
         * A default Gate is never cleared, so callers must check evaluated and passed together.
         */
        val cleared: Boolean get() = evaluated && passed
    }

    /** The plan: slot indices into the candidate list, [reason], and the branch gates. */
    data class Plan(
        val serve: List<Int> = emptyList(),
        val interstitial: Int = -1,
        val secondInterstitial: Int = -1,
        val rewarded: Int = -1,
        val secondRewarded: Int = -1,
        val reason: Reason? = null,
        val swapGate: Gate = Gate(),
        val backToBackGate: Gate = Gate(),
    )

    /**
     * Cleared = strictly above the floor: `revenue > displacedCost * (1 + threshold)`,
     * so an exact tie fails.
     */
    fun clearsFloor(revenue: Double, displacedCost: Double, bannerDisplacementPercentageThreshold: Double): Boolean =
        revenue > (bannerDisplacementPercentageThreshold + 1.0) * displacedCost

    /** A chain clears when its revenue covers its cost beyond the reference's displaced cost
     * plus the reference's revenue scaled by [premium]. */
    private fun clearsChainGate(shownRevenue: Double, shownCost: Double, reference: Candidate, premium: Double): Boolean =
        shownRevenue >= shownCost - reference.displacedCost + reference.revenue * premium

    /**
     * Each index is looked up in candidates, so a repeated index counts twice, and an empty list
     * sums to 0.0.
     */
    private fun List<Int>.cost(candidates: List<Candidate>): Double = sumOf { candidates[it].displacedCost }

    private fun List<Int>.revenue(candidates: List<Candidate>): Double = sumOf { candidates[it].revenue }

    private fun List<Int>.netValue(candidates: List<Candidate>): Double = sumOf { candidates[it].value }

    /**
     * Chain enumeration: for each total length 2..[maxChainLength] (leader included), the best
     * [pool] members by value (rewarded first on ties) followed by [leader]. A negative
     * [leader] yields fillers-only chains.
     */
    private fun chains(candidates: List<Candidate>, leader: Int, pool: List<Int>, maxChainLength: Int): List<List<Int>> {
        // sortedWith is stable, so candidates that tie on both value and type keep their pool
        // order.
        val ordered = pool.sortedWith(
            compareByDescending<Int> { candidates[it].value }
                .thenBy { if (candidates[it].adType == AdType.REWARDED) 0 else 1 },
        )
        val lead = if (leader >= 0) listOf(leader) else emptyList()
        val chains = mutableListOf<List<Int>>()
        for (fillsNeeded in 2..maxChainLength) {
            // k is the number of pool members still needed. With a leader, length 2 takes one
            // filler; without one, it takes two.
            val k = fillsNeeded - lead.size
            // k grows with each length, so once the pool runs short every longer length is skipped
            // too.
            if (ordered.size < k) continue
            // The leader goes last, and decideInterstitial relies on this when it drops it with
            // dropLast(1). With pool order [1, 7], leader 4 and max length 3, the result is [1, 4]
            // and [1, 7, 4].
            chains.add(ordered.take(k) + lead)
        }
        return chains
    }

    /** Decision over the highest interstitial, swap, and back-to-back rules. */
    fun decideInterstitial(candidates: List<Candidate>, settings: Settings): Plan {
        // -1 marks "none found", both here and in the returned Plan.
        var interstitialIndex = -1
        var secondInterstitialIndex = -1
        var rewardedIndex = -1
        var anyViable = false
        var anyRewardedViable = false
        for ((index, candidate) in candidates.withIndex()) {
            anyViable = anyViable || candidate.viable
            // Only viable candidates can clear; anyViable counts every viable candidate, whether
            // it clears or not.
            val cleared = candidate.viable &&
                clearsFloor(candidate.revenue, candidate.displacedCost, settings.bannerDisplacementPercentageThreshold)
            if (candidate.adType == AdType.REWARDED) {
                anyRewardedViable = anyRewardedViable || candidate.viable
                // Strict > keeps the earlier index on equal values. A rewarded that is viable but
                // below the floor still sets anyRewardedViable, which later drives
                // FLOOR_BLOCKED_SWAP.
                if (cleared && (rewardedIndex < 0 || candidate.value > candidates[rewardedIndex].value)) {
                    rewardedIndex = index
                }
            } else if (candidate.adType == AdType.INTERSTITIAL && cleared) {
                // A new best demotes the old best to second. For values 2, 5, 3 this gives top
                // index 1 and second index 2. Ad types other than rewarded and interstitial are
                // skipped.
                if (interstitialIndex < 0 || candidate.value > candidates[interstitialIndex].value) {
                    secondInterstitialIndex = interstitialIndex
                    interstitialIndex = index
                } else if (secondInterstitialIndex < 0 || candidate.value > candidates[secondInterstitialIndex].value) {
                    secondInterstitialIndex = index
                }
            }
        }
        val basePlan = Plan(
            interstitial = interstitialIndex,
            secondInterstitial = secondInterstitialIndex,
            rewarded = rewardedIndex,
        )
        // This repeats the loop's clearing test for each candidate so the chain pool can filter by
        // index.
        val clearedFlags = candidates.map { candidate ->
            candidate.viable &&
                clearsFloor(candidate.revenue, candidate.displacedCost, settings.bannerDisplacementPercentageThreshold)
        }
        // With no viable candidate the plan has an empty serve, a null reason and unevaluated
        // gates.
        if (!anyViable) {
            return basePlan
        }

        // Swap gate: the rewarded must cover its displaced cost beyond the interstitial's,
        // plus the interstitial's revenue scaled by the swap multiplier.
        val swapGate = if (settings.swapEnabled && rewardedIndex >= 0 && interstitialIndex >= 0) {
            val rewardedCandidate = candidates[rewardedIndex]
            val interstitialCandidate = candidates[interstitialIndex]
            // Example: rewarded revenue 5 and cost 1, interstitial revenue 2 and cost 0.5,
            // multiplier 1.5. The gate needs 5 >= 1 - 0.5 + 3 = 3.5, so it passes.
            Gate(
                evaluated = true,
                passed = rewardedCandidate.revenue >= rewardedCandidate.displacedCost -
                    interstitialCandidate.displacedCost + interstitialCandidate.revenue * settings.swapMultiplier,
            )
        } else Gate()

        // Back-to-back: chains led by the highest interstitial.
        val b2bChain = if (settings.backToBackEnabled && interstitialIndex >= 0 && candidates[interstitialIndex].chainable) {
            // The pool excludes the leader and any candidate below the floor or not chainable.
            // Non-interstitials enter only when backToBackRewardedEnabled is set.
            val allowedPool = candidates.indices.filter { index ->
                index != interstitialIndex &&
                    clearedFlags[index] &&
                    candidates[index].chainable &&
                    (candidates[index].adType == AdType.INTERSTITIAL || settings.backToBackRewardedEnabled)
            }
            chains(candidates, interstitialIndex, allowedPool, settings.maxChainLength)
        } else {
            emptyList()
        }
        // The lambda runs only for built chains, which exist only when interstitialIndex >= 0.
        // Example: leader revenue 2 with multiplier 1.75 needs 3.5 plus child cost; a child with
        // revenue 2.5 and cost 0.5 gives 4.5 >= 4.0, which passes.
        val scoredC = b2bChain.filter { chain ->
            // The leader sits last; only the children's displaced costs count.
            val childCost = chain.dropLast(1).cost(candidates)
            val chainRevenue = chain.revenue(candidates)
            chainRevenue >= candidates[interstitialIndex].revenue * settings.backToBackMultiplier + childCost
        }
        // maxByOrNull keeps the first of equal maxima, so the shorter chain wins ties.
        val chainClearing = scoredC.maxByOrNull { chain -> chain.netValue(candidates) }
        // The gate counts as evaluated only if at least one chain was built, and passes if any
        // chain scored.
        val backToBackGate = if (b2bChain.isEmpty()) Gate() else Gate(evaluated = true, passed = chainClearing != null)

        // With no cleared interstitial, a cleared rewarded is served whenever swap is enabled;
        // this is the involuntary case.
        val swapAllowed = settings.swapEnabled && rewardedIndex >= 0 && (interstitialIndex < 0 || swapGate.cleared)
        val serveSwap = if (swapAllowed && chainClearing != null) {
            // When a swap and a clearing chain compete, the rewarded wins ties because the
            // comparison is >=.
            candidates[rewardedIndex].value >= chainClearing.netValue(candidates)
        } else {
            swapAllowed
        }

        // Decision: swap first, then back-to-back, then top interstitial.
        val plan: Pair<List<Int>, Reason> = if (serveSwap) {
            listOf(rewardedIndex) to if (interstitialIndex < 0) {
                Reason.INVOLUNTARY_SWAP
            } else {
                Reason.SWAP
            }
        } else if (chainClearing != null) {
            chainClearing to Reason.BACK_TO_BACK
        } else if (interstitialIndex >= 0) {
            // FLOOR_BLOCKED_SWAP means swap was on and a viable rewarded existed, but none cleared
            // the floor.
            listOf(interstitialIndex) to if (settings.swapEnabled && anyRewardedViable && rewardedIndex < 0) {
                Reason.FLOOR_BLOCKED_SWAP
            } else {
                Reason.HIGHEST_INTERSTITIAL
            }
        } else if (rewardedIndex >= 0 && !settings.swapEnabled) {
            // Reached only when a cleared rewarded exists, no cleared interstitial exists, and
            // swap is off.
            emptyList<Int>() to Reason.SWAP_DISABLED
        } else {
            // Here neither a cleared interstitial nor a cleared rewarded exists.
            emptyList<Int>() to Reason.FLOORED_ALL
        }
        // The copy keeps the base indices, so they describe the round whichever option is served.
        return basePlan.copy(
            serve = plan.first,
            reason = plan.second,
            swapGate = swapGate,
            backToBackGate = backToBackGate,
        )
    }

    /** Decision for a rewarded placement: the best single fill or the best clearing chain. */
    fun decideRewarded(candidates: List<Candidate>, settings: Settings): Plan {
        // Unlike decideInterstitial, this method uses viability alone and applies no floor.
        var rewardedIndex = -1
        var secondRewardedIndex = -1
        var interstitialIndex = -1
        var secondInterstitialIndex = -1
        for ((index, candidate) in candidates.withIndex()) {
            if (candidate.viable) {
                when (candidate.adType) {
                    AdType.REWARDED -> {
                        if (rewardedIndex < 0 || candidate.value > candidates[rewardedIndex].value) {
                            secondRewardedIndex = rewardedIndex
                            rewardedIndex = index
                        } else if (secondRewardedIndex < 0 || candidate.value > candidates[secondRewardedIndex].value) {
                            secondRewardedIndex = index
                        }
                    }

                    AdType.INTERSTITIAL -> {
                        if (interstitialIndex < 0 || candidate.value > candidates[interstitialIndex].value) {
                            secondInterstitialIndex = interstitialIndex
                            interstitialIndex = index
                        } else if (secondInterstitialIndex < 0 || candidate.value > candidates[secondInterstitialIndex].value) {
                            secondInterstitialIndex = index
                        }
                    }

                    else -> Unit
                }
            }
        }
        val basePlan = Plan(
            interstitial = interstitialIndex,
            secondInterstitial = secondInterstitialIndex,
            rewarded = rewardedIndex,
            secondRewarded = secondRewardedIndex,
        )
        // Candidates of other ad types never count as a fill.
        if (rewardedIndex < 0 && interstitialIndex < 0) {
            return basePlan.copy(reason = Reason.NO_FILL)
        }

        var best: List<Int> = emptyList()
        var bestValue = 0.0
        var bestReason: Reason? = null

        // Keeps the option with the highest value; the first option is always taken.
        fun consider(option: List<Int>, value: Double, reason: Reason) {
            // The first option is taken even with a negative value. Later options need a strictly
            // higher value, so on a tie the single rewarded beats an interstitial or chain of the
            // same value.
            if (best.isNotEmpty() && value <= bestValue) return
            best = option
            bestValue = value
            bestReason = reason
        }

        // Call order sets tie priority: rewarded, then interstitial, then interstitial-only
        // chains, then rewarded-led chains.
        if (rewardedIndex >= 0) {
            consider(listOf(rewardedIndex), candidates[rewardedIndex].value, Reason.RV_PLACEMENT_ARGMAX)
        }
        if (settings.rewardedInterstitialEnabled && interstitialIndex >= 0) {
            consider(listOf(interstitialIndex), candidates[interstitialIndex].value, Reason.RV_PLACEMENT_ARGMAX)
        }

        var chainEvaluated = false
        var chainPassed = false

        // Chains are gated against the best rewarded when there is one.
        fun judge(chain: List<Int>) {
            val chainRevenue = chain.revenue(candidates)
            val chainCost = chain.cost(candidates)
            // With no rewarded, chains skip the gate and compete on value alone.
            if (rewardedIndex >= 0) {
                // Example: rewarded revenue 4 and cost 1 with multiplier 1.75. A chain with
                // revenue 9 and cost 2 needs 9 >= 2 - 1 + 7 = 8, so it passes.
                val cleared = clearsChainGate(chainRevenue, chainCost, candidates[rewardedIndex], settings.backToBackMultiplier)
                chainEvaluated = true
                // chainPassed stays true once any chain passes, even if later chains fail.
                chainPassed = chainPassed || cleared
                if (!cleared) return
            }
            consider(chain, chainRevenue - chainCost, Reason.BACK_TO_BACK)
        }

        // The pool may hold candidates of any ad type, including ones that are not the tracked
        // best.
        val chainablePool = candidates.indices.filter { index ->
            candidates[index].viable && candidates[index].chainable
        }
        if (settings.rewardedTwoInterstitialsEnabled) {
            val interstitialPool = chainablePool.filter { index -> candidates[index].adType == AdType.INTERSTITIAL }
            // A negative leader builds chains from pool members only, for lengths 2 through
            // maxChainLength.
            for (chain in chains(candidates, -1, interstitialPool, settings.maxChainLength)) {
                judge(chain)
            }
        }
        if (settings.rewardedInChainEnabled) {
            if (rewardedIndex >= 0 && candidates[rewardedIndex].chainable) {
                // The pool excludes the leader. Non-rewarded members enter only when
                // rewardedChainInterstitialsEnabled is set.
                val rewardedPool = chainablePool.filter { index ->
                    index != rewardedIndex &&
                        (candidates[index].adType == AdType.REWARDED || settings.rewardedChainInterstitialsEnabled)
                }
                for (chain in chains(candidates, rewardedIndex, rewardedPool, settings.maxChainLength)) {
                    judge(chain)
                }
            }
        }
        // An empty best occurs when only an interstitial exists, single interstitials are
        // disabled, and no chain was built or passed.
        if (best.isEmpty()) {
            bestReason = Reason.SWAP_DISABLED
        }
        // This method never judges a swap, so swapGate stays at its default.
        return basePlan.copy(
            serve = best,
            reason = bestReason,
            backToBackGate = if (chainEvaluated) Gate(evaluated = true, passed = chainPassed) else Gate(),
        )
    }
}
