package adsmanager.core.api

import kotlinx.serialization.Serializable

/**
 * Represents all available ad format types.
 *
 * Supports mapping between:
 *  - raw int value
 *  - string identifiers
 *
 * Usage:
 * ```
 * // get string
 * val str = AdType.INTERSTITIAL.stringValue
 *
 * // reverse lookup
 * val type = AdType.withValue("interstitial")
 * ```
 */
@Serializable(with = AdTypeSerializer::class)
enum class AdType(val rawValue: Int) {

    /** Full-screen ad shown between app screens */
    INTERSTITIAL(0),

    /** Ad that grants reward upon completion */
    REWARDED(1),

    /** Classic rectangular ad displayed in layout */
    BANNER(2);

    /**
     * Returns SDK/network-specific string representation.
     *
     * Example:
     * - INTERSTITIAL → "interstitial"
     * - REWARDED → "rewardedVideo"
     * - BANNER → "banner"
     */
    val stringValue: String
        get() = when (this) {
            INTERSTITIAL -> "interstitial"
            // Differs from the constant name; withValue reads it back to REWARDED because it
            // lowercases before matching.
            REWARDED -> "rewardedVideo"
            BANNER -> "banner"
        }

    companion object {
                /**
         * Returns all string representations of ad types.
         *
         * Example:
         * ```
         * val types = AdType.getAllStringValues()
         * // ["interstitial", "rewardedVideo", "banner"]
         * ```
         */
        fun getAllStringValues(): List<String> {
            // The list follows declaration order: interstitial, rewardedVideo, banner.
            return entries.map { it.stringValue }
        }
        /**
         * Converts raw integer value to [AdType].
         *
         * Defaults to [INTERSTITIAL] if unknown value.
         *
         * @param rawValue raw integer value
         */
        fun fromRawValue(rawValue: Int): AdType {
            // Unknown raw values, such as 7, fall back to INTERSTITIAL instead of failing.
            return AdType.entries.firstOrNull { it.rawValue == rawValue } ?: INTERSTITIAL
        }

        /**
         * Converts string identifier to [AdType].
         *
         * Case-insensitive.
         *
         * Defaults to [INTERSTITIAL] if unknown value.
         *
         * @param value SDK/network string (e.g., "banner", "rewarded", "interstitial")
         */
        fun withValue(value: String): AdType {
            // Lowercasing first lets "rewardedVideo" match. Both "rewarded" and "rewardedvideo"
            // give REWARDED. Empty or unknown strings give INTERSTITIAL.
            return when(value.lowercase()) {
                "banner" -> BANNER
                "rewarded" -> REWARDED
                "interstitial" -> INTERSTITIAL
                "rewardedvideo" -> REWARDED
                else -> INTERSTITIAL
            }
        }
    }
}
