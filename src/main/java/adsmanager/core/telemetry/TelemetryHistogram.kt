/*
 * Immutable timing histogram: record returns a copy with one more count, the added sum and one
 * bucket bumped, while plus merges two histograms bucket by bucket. EMPTY has one zeroed bucket
 * per bound plus one overflow bucket.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Timing distribution counted per bucket.
 * BOUNDS_MS holds the inclusive upper bounds in milliseconds; the last bucket takes everything above them.
 */
@Serializable
internal data class TelemetryHistogram(
    @SerialName("c") val count: Long,
    @SerialName("s") val sum: Long,
    @SerialName("b") val buckets: List<Long>,
) {
    /**
     * The result takes this histogram's length, so extra buckets in other are dropped and missing
     * ones count as zero.
     */
    operator fun plus(other: TelemetryHistogram): TelemetryHistogram =
        TelemetryHistogram(
            count = count + other.count,
            sum = sum + other.sum,
            buckets = buckets.indices.map { i ->
                (buckets.getOrNull(i) ?: 0L) + (other.buckets.getOrNull(i) ?: 0L)
            },
        )

    fun record(valueMs: Long): TelemetryHistogram =
        TelemetryHistogram(
            count = count + 1,
            sum = sum + valueMs,
            buckets = buckets.mapIndexed { index, value ->
                if (index == bucketFor(valueMs)) value + 1 else value
            },
        )

    companion object {
        val BOUNDS_MS = listOf(250L, 500L, 1_000L, 2_000L, 3_000L, 5_000L, 10_000L, 30_000L, 60_000L)
        val EMPTY = TelemetryHistogram(0, 0, List(BOUNDS_MS.size + 1) { 0L })

        // For example, 700 maps to index 2 (the 1,000 bound), and 90,000 matches no bound and
        // falls to index 9, the overflow bucket.
        fun bucketFor(valueMs: Long): Int =
            BOUNDS_MS.indexOfFirst { valueMs <= it }.takeUnless { it == -1 } ?: BOUNDS_MS.size
    }
}
