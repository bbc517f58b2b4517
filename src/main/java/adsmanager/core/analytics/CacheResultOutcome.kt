package adsmanager.core.analytics

/**
 * How a cache attempt chain ended, as reported by `ads:cache-result`.
 */
enum class CacheResultOutcome(val value: String) {
    SUCCESS("success"),
    FAIL_BATCH("fail_batch"),
    CLOSED_ABANDONED("closed_abandoned"),
    CLOSED_BACKGROUND("closed_background"),
}
