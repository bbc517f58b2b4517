/*
 * Only logs a warning: tag Init, with the tunable's name, minimum and actual value.
 */
package checks

import consent.ConsentLogger
import consent.LogLevel
import consent.LogTag

/** Reports a consent tunable below its minimum. */
object PixelConverter {
    fun warnOutOfRange(name: String, min: Any, actual: Any) {
        ConsentLogger.log(LogLevel.WARNING, LogTag.Init, "config value out of range; using the minimum",
            "name" to name, "min" to min, "actual" to actual)
    }
}
