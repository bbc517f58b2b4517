package adsmanager.core.analytics

/**
 * Which cache events are sent: the legacy per-load events, the aggregated `ads:cache-result`, or
 * both.
 */
enum class CacheEventsMode(
    val value: String,
    val sendsLegacyEvents: Boolean,
    val sendsCacheResult: Boolean,
) {
    LEGACY("legacy", sendsLegacyEvents = true, sendsCacheResult = false),
    CACHE_RESULT("cache_result", sendsLegacyEvents = false, sendsCacheResult = true),
    BOTH("both", sendsLegacyEvents = true, sendsCacheResult = true);

    companion object {
        fun fromValue(value: String): CacheEventsMode? = entries.firstOrNull { it.value == value }
    }
}
