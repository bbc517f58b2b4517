/*
 * Holds the per-format ad settings read from the configuration JSON, one field for each of the
 * keys banner, rewarded_video, interstitial and native.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so Gson leaves a format null when its key is absent.
 */
data class ConfigurationResponseMediaTypes(
    @SerializedName("banner")
    val banner: ConfigurationBanner?,
    @SerializedName("rewarded_video")
    val rewardedVideo: ConfigurationRewardedVideo?,
    @SerializedName("interstitial")
    val interstitial: ConfigurationInterstitial?,
    @SerializedName("native")
    val native: ConfigurationNative?
)
