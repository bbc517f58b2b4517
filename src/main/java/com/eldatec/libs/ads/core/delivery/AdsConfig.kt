/*
 * Bundles the ad switches, provider setup, primary and fallback networks, RTB settings and user
 * data in one immutable value, with getters that reach into the nested parts.
 */
package com.eldatec.libs.ads.core.delivery

import com.eldatec.libs.ads.core.domain.AdType

data class AdsConfig(
    val enable: Boolean,
    val bannersEnable: Boolean,
    val bannersReloadWait: Float,
    val interstitialsEnable: Boolean,
    val videosEnable: Boolean,
    val providersSetup: Map<String, Map<String, String>>,
    val networks: NetworksConfig,
    val fallbackNetworks: NetworksConfig,
    val rtbConfig: RTBConfig,
    val userData: UserData
) {
    fun getFiu(): String = userData.fiu
    fun getSessionId(): String = userData.sessionId

    /**
     * Reads only the primary networks, never fallbackNetworks; because this when has no else
     * branch, every new AdType needs its own case here.
     */
    fun getTrackingId(adType: AdType): String = when(adType) {
        AdType.Banner -> networks.bannersTrackingId
        AdType.Interstitial -> networks.interstitialsTrackingId
        AdType.VideoReward -> networks.videosTrackingId
    }
}
