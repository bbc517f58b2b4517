/*
 * Appends entries in call order, each stored as an (entry, timestamp) pair.
 */
package consent

internal class TimestampedLog(
    val entries: ArrayList<Pair<String, Long>> = ArrayList(),
) {
    fun add(timestamp: Long, entry: String) {
        entries.add(entry to timestamp)
    }
}
