/*
 * Holds counters and histograms for one time window, stored as JSON under short field names. Its
 * helpers flatten a series key into a delimited string, parse such a string back, and merge two
 * snapshots into one that spans both windows.
 */
package adsmanager.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TelemetrySnapshot(
    @SerialName("v") val version: Int = 3,
    @SerialName("startMs") val windowStartMs: Long,
    @SerialName("endMs") val windowEndMs: Long,
    val counts: Map<String, Long>,
    @SerialName("hist") val histograms: Map<String, TelemetryHistogram> = emptyMap(),
) {
    /**
     * Merge treats an empty snapshot as null, and the window bounds play no part in this check.
     */
    val isEmpty: Boolean
        get() = counts.isEmpty() && histograms.isEmpty()

    companion object {
        private const val FIELD = '|'
        private const val PAIR = '='

        // Encodes as "metric|key=value|key=value..."
        fun encodeKey(key: TelemetrySeriesKey): String =
            buildString {
                append(key.metric)
                key.tags.forEach { tag ->
                    append(FIELD).append(tag.key).append(PAIR).append(tag.value)
                }
            }

        fun decodeKey(encoded: String): TelemetrySeriesKey? {
            val parts = encoded.split(FIELD)
            // At least one tag field is required: "clicks" alone gives null, while "clicks|net=x"
            // gives metric clicks with tag net=x.
            if (parts.size < 2 || parts[0].isEmpty()) return null
            val tags = parts.drop(1).map { part ->
                val split = part.indexOf(PAIR)
                // Rejects a pair with no key or no value, such as "=x" or "net=", and this return
                // makes decodeKey itself give null. A value keeps any later '=' signs, so "k=a=b"
                // gives the value "a=b".
                if (split <= 0 || split == part.lastIndex) return null
                TelemetryTag(part.substring(0, split), part.substring(split + 1))
            }
            return TelemetrySeriesKey(parts[0], tags)
        }

        fun merge(a: TelemetrySnapshot?, b: TelemetrySnapshot?): TelemetrySnapshot? {
            val base = a?.takeUnless(TelemetrySnapshot::isEmpty)
            val tail = b?.takeUnless(TelemetrySnapshot::isEmpty)
            if (base == null) return tail
            if (tail == null) return base
            // The version takes its default and is not copied from either input. A count key
            // present in both is summed, so 2 and 5 give 7.
            return TelemetrySnapshot(
                windowStartMs = minOf(base.windowStartMs, tail.windowStartMs),
                windowEndMs = maxOf(base.windowEndMs, tail.windowEndMs),
                counts = base.counts.toMutableMap().also { out ->
                    tail.counts.forEach { (key, value) -> out[key] = (out[key] ?: 0L) + value }
                },
                histograms = base.histograms.toMutableMap().also { out ->
                    tail.histograms.forEach { (key, value) -> out[key] = out[key]?.plus(value) ?: value }
                },
            )
        }
    }
}
