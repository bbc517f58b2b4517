/*
 * Holds the per-format ad waterfalls that Gson reads from a configuration response.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a format missing from the JSON stays null.
 */
data class ConfigurationResponseWaterfalls(
    @SerializedName("rewarded_video")
    val rewardedVideo: ConfigurationWaterfall?,
    @SerializedName("interstitial")
    val interstitial: ConfigurationWaterfall?,
    @SerializedName("banner")
    val banner: ConfigurationWaterfall?,
    @SerializedName("native")
    val native: ConfigurationWaterfall?
)
