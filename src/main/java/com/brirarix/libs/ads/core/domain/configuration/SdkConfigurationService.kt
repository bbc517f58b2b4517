/*
 * Builds an SdkConfiguration that says which of banner, interstitial, rewarded video and native
 * ads may run, based on the ads configuration read from the repository. An ad type is enabled only
 * when both the global ads switch and that type's own switch for the GLOBAL_GAME_PLACEMENT
 * placement are on.
 */
package com.brirarix.libs.ads.core.domain.configuration

import com.brirarix.ads.AdTypeConfiguration
import com.brirarix.ads.SdkConfiguration
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.infrastructure.configuration.AdsConfigRepository

class SdkConfigurationService(val adsConfigRepository: AdsConfigRepository) {

    /**
     * The arguments go in the order banner, interstitial, rewarded, native; each check calls
     * getOrDefault again, so one call reads the repository up to eight times, or four when ads are
     * off because && short-circuits.
     */
    fun get() = SdkConfiguration(
            AdTypeConfiguration(isAdsEnabled() && isBannerEnabled()),
            AdTypeConfiguration(isAdsEnabled() && isInterstitialEnabled()),
            AdTypeConfiguration(isAdsEnabled() && isRewardedEnabled()),
            AdTypeConfiguration(isAdsEnabled() && isNativeEnabled())
    )

    private fun isAdsEnabled() = adsConfigRepository
            .getOrDefault()
            .adsEnabled

    private fun isBannerEnabled() = adsConfigRepository
            .getOrDefault()
            .adTypeEnabled(AdType.BANNER, "GLOBAL_GAME_PLACEMENT")

    private fun isInterstitialEnabled() = adsConfigRepository
            .getOrDefault()
            .adTypeEnabled(AdType.INTERSTITIAL, "GLOBAL_GAME_PLACEMENT")

    private fun isRewardedEnabled() = adsConfigRepository
            .getOrDefault()
            .adTypeEnabled(AdType.REWARDED_VIDEO, "GLOBAL_GAME_PLACEMENT")

    private fun isNativeEnabled() = adsConfigRepository
            .getOrDefault()
            .adTypeEnabled(AdType.NATIVE, "GLOBAL_GAME_PLACEMENT")

    companion object {
        // This fallback has every ad type switched off and is built without touching the
        // repository.
        fun unavailable() = SdkConfiguration(
                AdTypeConfiguration(false),
                AdTypeConfiguration(false),
                AdTypeConfiguration(false),
                AdTypeConfiguration(false))
    }

}
