/*
 * Enumerates the three ad formats, each with its own lowercase text name and a caching flag.
 */
package com.brirarix.libs.ads.core.core.domain

enum class AdType {

    BANNER, INTERSTITIAL, REWARDED_VIDEO;

    override fun toString(): String {
        return when (this) {
            BANNER -> "banner"
            INTERSTITIAL -> "interstitial"
            REWARDED_VIDEO -> "rewardedVideo"
        }
    }

    /**
     * Only banners are not pre-cached.
     */
    fun shouldCache() = this != BANNER
}
