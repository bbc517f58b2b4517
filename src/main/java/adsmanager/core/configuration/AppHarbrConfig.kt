package adsmanager.core.configuration

import adsmanager.core.api.AdType
import kotlinx.serialization.Serializable

/**
 * Keys missing from serialized input take the defaults below.
 */
@Serializable
public data class AppHarbrConfig(
    // Flag to enable/disable AppHarbr SDK.
    val enabled: Boolean = false,
    // AppHarbr API key.
    val apiKey: String = "",
    // AppHarbr SDK init timeout in milliseconds (0-10000ms).
    val initTimeoutMs: Int = DEFAULT_INIT_TIMEOUT_MS,
    // Enables AppHarbr SDK debug logs.
    val debug: Boolean = false,
    // If debug enabled, we can specify domains to block.
    val debugBlockDomains: List<String> = emptyList(),
    // Ad types to filter with AppHarbr.
    val adTypes: List<String> = DEFAULT_AD_TYPES,
    // Mutes ads.
    val muteAds: Boolean = false,
    // Max ad analysis latency in milliseconds (0-10000ms).
    val deadlineMs: Int = DEFAULT_DEADLINE_MS,
) {
    /**
     * Clamps deadlineMs to 0..10000 so out-of-range values never produce a negative or oversized
     * wait, e.g. -5 becomes 0 and 25000 becomes 10000.
     */
    val effectiveDeadlineMs: Long
        get() = deadlineMs.coerceIn(0, MAX_DEADLINE_MS).toLong()

    /**
     * Same clamp for the init timeout, e.g. 15000 becomes 10000.
     */
    val effectiveInitTimeoutMs: Long
        get() = initTimeoutMs.coerceIn(0, MAX_INIT_TIMEOUT_MS).toLong()

    public companion object {
        // Default: all AdType entries
        val DEFAULT_AD_TYPES: List<String> = AdType.entries.map { it.name }
        const val DEFAULT_INIT_TIMEOUT_MS = 2000
        const val DEFAULT_DEADLINE_MS = 1000
        const val MAX_INIT_TIMEOUT_MS = 10000
        const val MAX_DEADLINE_MS = 10000
    }
}
