/*
 * Formats consent log messages with sorted key=value pairs and writes them to the Android log
 * under one tag, filtered by a shared volatile minimum level.
 */
package consent

import android.util.Log

object ConsentLog {

    /** Messages whose level has a higher priority value than this one are dropped. */
    @Volatile
    var minLevel: LogLevel = LogLevel.WARNING

    fun info(source: LogTag, message: String, vararg keyValues: Pair<String, Any?>) =
        log(LogLevel.INFO, source, message, keyValues)

    fun log(
        level: LogLevel,
        source: LogTag,
        message: String,
        keyValues: Array<out Pair<String, Any?>>,
    ) {
        if (level.priority > minLevel.priority) return

        val kv = if (keyValues.isEmpty()) {
            ""
        } else {
            // Sorts a copy, so the caller's array keeps its order; for example ("b" to 2, "a" to
            // 1) prints as "a=1 b=2", giving a stable layout.
            keyValues.copyOf().apply {
                if (size > 1) sortWith(kotlin.comparisons.compareBy { it.first })
            }.joinToString(separator = " ") { (key, value) -> "$key=$value" }
        }
        val body = buildString {
            append("[ConsentManagement][$source] $message")
            if (kv.isNotEmpty()) append(' ').append(kv)
        }
        when (level) {
            LogLevel.ERROR -> Log.e(TAG, body)
            LogLevel.WARNING -> Log.w(TAG, body)
            LogLevel.INFO -> Log.i(TAG, body)
            LogLevel.DEBUG -> Log.d(TAG, body)
        }
    }

    private const val TAG = "ConsentManagement"
}
