/*
 * Groups the rewarded video, interstitial, banner and native configs, with a default built from
 * each one's default.
 */
package com.brirarix.libs.ads.core.domain.configuration

data class MediaTypes(
    val rewardedVideosConfig: RewardedVideosConfig,
    val interstitialsConfig: InterstitialsConfig,
    val bannersConfig: BannersConfig,
    val nativesConfig: NativesConfig
) {

    companion object {
        /**
         * Stored, not a getter: built once and shared by every read.
         */
        val defaultConfig: MediaTypes = MediaTypes(
            rewardedVideosConfig = RewardedVideosConfig.defaultConfig,
            interstitialsConfig = InterstitialsConfig.defaultConfig,
            bannersConfig = BannersConfig.getDefaultConfig(),
            nativesConfig = NativesConfig.defaultConfig
        )
    }

}
