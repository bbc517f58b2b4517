/*
 * Writes consent log lines to Android Log at a level chosen per call, dropping any call whose
 * level severity is greater than that of minLevel.
 */
package consent

import android.util.Log

/**
 * Line shape: `[ConsentManagement][Tag] <message> <k>=<v> ...` (sorted by key).
 */
object ConsentLogger {
    /**
     * Volatile, so a change made on one thread takes effect for logging on others.
     */
    @JvmField
    @Volatile
    var minLevel: LogLevel = LogLevel.WARNING

    @JvmStatic
    fun info(tag: LogTag, message: String, vararg pairs: Pair<String, Any?>) =
        log(LogLevel.INFO, tag, message, *pairs)

    @JvmStatic
    fun log(tag: LogTag, message: String, vararg pairs: Pair<String, Any?>) = log(LogLevel.INFO, tag, message, *pairs)

    @JvmStatic
    fun log(level: LogLevel, tag: LogTag, message: String, vararg pairs: Pair<String, Any?>) {
        if (level.severity > minLevel.severity) return
        // Example: message x with pairs b=2 and a=1 logs x a=1 b=2; with no pairs no trailing
        // space is added.
        val joined = pairs
            .sortedBy { it.first }
            .joinToString(" ") { "${it.first}=${it.second}" }
        val line = buildString {
            append("[$TAG][").append(tag).append("] ").append(message)
            if (joined.isNotEmpty()) append(' ').append(joined)
        }
        when (level) {
            LogLevel.ERROR -> Log.e(TAG, line)
            LogLevel.WARNING -> Log.w(TAG, line)
            LogLevel.INFO -> Log.i(TAG, line)
            else -> Log.d(TAG, line)
        }
    }

    private const val TAG = "ConsentManagement"
}
