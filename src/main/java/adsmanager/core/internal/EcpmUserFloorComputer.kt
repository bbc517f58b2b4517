package adsmanager.core.internal

import kotlin.math.floor

/**
 * Pure functions for adaptive-floor computation.
 */
object EcpmUserFloorComputer {

    /**
     * Compute the adaptive bid-floor from [history].
     *
     * Returns `null` when [percentile] is not positive or [history] holds fewer
     * than [minHistory] values. Otherwise returns the [percentile] position of
     * the sorted [history] (linearly interpolated between brackets), scaled by
     * [minShowPercentage] percent.
     *
     * @param percentile Position in the sorted history; `0` is "off."
     * @param history Observed eCPM values.
     * @param minHistory Min samples required before the floor computes.
     * @param minShowPercentage Percentage applied to the percentile value.
     *
     * @return The floor, or `null` if disabled or not enough samples.
     */
    fun computeFloor(
        history: List<Double>,
        percentile: Double,
        minHistory: Int,
        minShowPercentage: Int
    ): Double? {
        if (percentile <= 0.0) return null
        // With minHistory at or below zero an empty history passes and yields 0.0.
        if (history.size < minHistory) return null
        val value = userValueAt(percentile, history)
        // Converts the percentage into a factor.
        return minShowPercentage / 100.0 * value
    }

    /**
     * Linearly-interpolated `percentile`-th value of the sorted [history]. Empty →
     * `0.0`; single-element → that element.
     */
    fun userValueAt(percentile: Double, history: List<Double>): Double {
        val sorted = history.sorted()
        if (sorted.isEmpty()) return 0.0
        if (sorted.size == 1) return sorted.first()
        // Percentile is a fraction of the index range. For example, 0.5 over [1, 2, 3, 4] gives
        // position 1.5, lo 1, hi 2, frac 0.5, so the result is 2.5.
        val position = percentile * (sorted.size - 1)
        val lo = floor(position).toInt()
        // At percentile 1.0, lo is the last index, so hi is clamped to stay in range.
        val hi = minOf(lo + 1, sorted.size - 1)
        val frac = position - lo
        return sorted[lo] + frac * (sorted[hi] - sorted[lo])
    }
}
