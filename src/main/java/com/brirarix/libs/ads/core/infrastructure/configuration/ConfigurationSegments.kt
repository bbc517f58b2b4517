/*
 * Holds the segment settings for each ad format, read by Gson from a configuration response.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * JSON keys name only the format; absent keys leave null.
 */
data class ConfigurationSegments(
    @SerializedName("banner")
    val bannerSegment: ConfigurationSegment?,
    @SerializedName("interstitial")
    val interstitialSegment: ConfigurationSegment?,
    @SerializedName("rewarded_video")
    val rewardedSegment: ConfigurationSegment?,
    @SerializedName("native")
    val nativeSegment: ConfigurationSegment?
)
