/*
 * Lists ad formats, each with an integer raw value and a string name, and converts from both. The
 * serializer uses the string form.
 */
package adsmanager.core

import kotlinx.serialization.Serializable

@Serializable(with = AdTypeSerializer::class)
enum class AdType(val rawValue: Int) {
    INTERSTITIAL(0),
    REWARDED(1),
    BANNER(2);

    fun getStringValue(): String {
        return when (this) {
            INTERSTITIAL -> "interstitial"
            REWARDED -> "rewardedVideo"
            BANNER -> "banner"
        }
    }

    companion object {
        /**
         * An unknown raw value, such as 7, falls back to INTERSTITIAL instead of failing.
         */
        fun fromRawValue(rawValue: Int): AdType {
            return entries.find { it.rawValue == rawValue } ?: INTERSTITIAL
        }

        /**
         * Matching ignores case and accepts both "rewardedVideo" and "rewarded". Any unmatched
         * string yields INTERSTITIAL.
         */
        fun withValue(value: String): AdType {
            return when (value.lowercase()) {
                "interstitial" -> INTERSTITIAL
                "rewardedVideo".lowercase() -> REWARDED
                "rewarded" -> REWARDED
                "banner" -> BANNER
                else -> INTERSTITIAL
            }
        }

        fun getAllStringValues(): List<String> {
            return entries.map { it.getStringValue() }
        }
    }
}
