package adsmanager.core.debug

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Pure formatting helpers for the debug event log: timestamping and filter matching — [clockTime]
 * takes an explicit instant and time zone, and [matches] is a pure function of a name and a filter string.
 */
internal object DebugEventLog {

    /** Default filter: the SDK's own event-name prefix, so only this SDK's events show. */
    const val DEFAULT_FILTER = "ads:"

    /** `HH:mm:ss.S` for an instant in [timeZone] — to a tenth of a second. */
    fun clockTime(at: Date, timeZone: TimeZone = TimeZone.getDefault()): String {
        val calendar = Calendar.getInstance(timeZone).apply { time = at }
        return String.format(
            Locale.US, "%02d:%02d:%02d.%d",
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND),
            calendar.get(Calendar.MILLISECOND) / 100,
        )
    }

    /** One display line — `HH:mm:ss.S eventName` — for an event named [eventName] fired at [at]. */
    fun line(eventName: String, at: Date, timeZone: TimeZone = TimeZone.getDefault()): String =
        "${clockTime(at, timeZone)} $eventName"

    /** Whether [eventName] passes [filter]: a comma-separated list of name prefixes, OR'd
     *  (no wildcards). A blank filter shows everything. */
    fun matches(eventName: String, filter: String): Boolean {
        // "ads:, quality," gives ["ads:", "quality"]. Dropping empty terms matters because
        // startsWith("") matches every name.
        val terms = filter.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (terms.isEmpty()) return true
        return terms.any { eventName.startsWith(it) }
    }
}
