package adsmanager.core.mediation.strategies

import kotlin.math.max
import kotlin.math.min

/**
 * Tracks pause spans on a raw clock and reports how much time between two raw stamps was not
 * paused.
 */
internal class EligibleTimeline {
    /** Closed pause spans, as raw begin/end stamps. */
    private val closed: MutableList<Span> = ArrayList()

    /** Raw begin of the open pause; meaningless while not paused. */
    private var openBegin = 0.0

    /** Distinct sources currently pausing the timeline; it is paused while any is present. */
    private val activeSources: MutableSet<Any> = LinkedHashSet()

    /** Tracks a pause-source transition as of [rawNow]. */
    fun setPaused(source: Any, paused: Boolean, rawNow: Double) {
        if (paused) {
            // Only the first active source opens the span. A repeated pause from the same source
            // changes nothing.
            if (activeSources.add(source) && activeSources.size == 1) openBegin = rawNow
        } else if (activeSources.remove(source) && activeSources.isEmpty()) {
            // The last source resumed: close the open pause span, skipping empty ones.
            val spanEnd = rawNow
            // Resumes from sources not pausing are ignored, and zero-length spans are not stored.
            if (spanEnd > openBegin) closed += Span(openBegin, spanEnd)
        }
    }

    /** Un-paused raw time between [rawFrom] and [rawTo]. */
    fun eligibleBetween(rawFrom: Double, rawTo: Double): Double {
        if (rawTo <= rawFrom) return 0.0
        val pausedMs = closed.sumOf { overlap(it.begin, it.end, rawFrom, rawTo) }
        // An open pause counts up to rawTo, clipped at rawFrom.
        val open = if (isPaused) overlap(openBegin, rawTo, rawFrom, rawTo) else 0.0
        // Example: with a closed span 10–20, a pause open since 22 and a query 5–25, the result is
        // 20 − (10 + 3) = 7.
        return rawTo - rawFrom - (pausedMs + open)
    }

    /** The active pause sources. */
    fun getPausedBy(): Set<Any> = activeSources.toSet()

    val isPaused: Boolean get() = activeSources.isNotEmpty()

    /** Removes closed pause spans ending at or before [rawStamp]. */
    fun pruneBefore(rawStamp: Double) {
        // Later queries starting before rawStamp no longer subtract the removed spans.
        closed.removeAll { it.end <= rawStamp }
    }

    fun reset() {
        closed.clear()
        activeSources.clear()
        // Active sources are dropped without closing their span.
        openBegin = 0.0
    }

    private fun overlap(begin: Double, end: Double, from: Double, to: Double): Double =
        max(0.0, min(end, to) - max(begin, from))
}
