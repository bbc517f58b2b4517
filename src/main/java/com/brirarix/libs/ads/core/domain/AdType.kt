/*
 * Lists the four ad kinds, each with a lower-case string name and a flag for whether it is cached.
 */
package com.brirarix.libs.ads.core.domain

import androidx.annotation.Keep

/**
 * Identifies the type of an ad.
 */
@Keep
enum class AdType {

    BANNER,
    INTERSTITIAL,
    NATIVE,
    REWARDED_VIDEO;

    override fun toString(): String = when (this) {
        BANNER -> "banner"
        INTERSTITIAL -> "interstitial"
        NATIVE -> "native"
        REWARDED_VIDEO -> "rewardedVideo"
    }

    /**
     * Every type except BANNER is cached, so NATIVE gives true and BANNER gives false.
     */
    fun shouldCache(): Boolean {
        return this != BANNER
    }
}
