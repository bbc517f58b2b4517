package adsmanager.core.telemetry

import adsmanager.core.analytics.SdkInitFailureReason
import adsmanager.core.configuration.ConfigSource
import java.util.regex.Pattern

/**
 * Normalizes values before they become OTLP attributes. Bounds cardinality on the backend and
 * replaces characters outside a safe set, so malformed or multiline values cannot pass through.
 */
internal object TelemetryTags {

    /** Returned for any value rejected by [value]: over-length, empty, or outside the allowlist. */
    const val UNKNOWN: String = "unknown"

    /** `failure_reason` sentinel for a successful initialization. */
    const val NO_FAILURE: String = "none"

    const val ERROR_CODE: String = "error_code"

    /** Allowlists for the fixed-vocabulary dimensions. */
    val ENVIRONMENTS: Set<String> = setOf("production", "staging", "development")
    val PLATFORMS: Set<String> = setOf("android", "ios")
    val AD_TYPES: Set<String> = setOf("interstitial", "rewardedvideo", "banner")
    /**
     * NO_FAILURE is included so that a successful initialization passes this allowlist instead of
     * collapsing to UNKNOWN.
     */
    val INIT_FAILURE_REASONS: Set<String> =
        setOf(
            NO_FAILURE,
            SdkInitFailureReason.INVALID_PLAYER_ID.value,
            SdkInitFailureReason.NO_CONFIG_NO_CACHE.value,
            SdkInitFailureReason.CONFIG_DECODE_ERROR.value,
            SdkInitFailureReason.CONFIG_NOT_FOUND.value,
            SdkInitFailureReason.MEDIATION_INIT_FAILED.value,
            SdkInitFailureReason.DISABLED_BY_CONFIG.value,
            SdkInitFailureReason.TOTAL_MEMORY_BELOW_MINIMUM.value,
        )
    val BOOLEANS: Set<String> = setOf("true", "false")

    /** Allowed [ConfigSource] values — bounds the `config_source` dimension on the backend. */
    val CONFIG_SOURCES: Set<String> =
        setOf(
            ConfigSource.REMOTE.value,
            ConfigSource.DISK_CACHE.value,
            ConfigSource.DEFAULT.value,
        )

    // Upper bound on the length of a normalized value.
    private const val MAX_KEY_PLUS_VALUE = 200

    /**
     * Returns the normalized [raw] value (trimmed, lower-cased, unsafe characters replaced by `_`),
     * or [UNKNOWN] when it is empty, exceeds [MAX_KEY_PLUS_VALUE], or — when an [allowed] set is
     * supplied — is not on it.
     */
    fun value(
        raw: String,
        allowed: Set<String>? = null,
    ): String {
        // Trim and lower-case run before the replacement, so upper-case letters survive as
        // lower-case rather than turning into `_`. For example, " Rewarded Video " becomes
        // "rewarded_video", which is then rejected by AD_TYPES.
        val normalized =
            Pattern.compile("[^a-z0-9_./-]")
                .matcher(raw.trim().lowercase())
                .replaceAll("_")
        // Whitespace-only input is empty after trimming, so it maps to UNKNOWN here.
        if (normalized.isEmpty() || normalized.length > MAX_KEY_PLUS_VALUE) return UNKNOWN
        // Entries are compared with the normalized form, so an allowlist entry with upper-case or
        // unsafe characters can never match.
        if (allowed != null && normalized !in allowed) return UNKNOWN
        return normalized
    }
}
