/*
 * Holds the native ad settings that Gson reads from the snake_case JSON keys named in
 * @SerializedName.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * The property adsToCache reads the key "number_of_ads_to_cache", and every field is nullable, so
 * missing keys leave nulls.
 */
data class ConfigurationNative(
    @SerializedName("status")
    val status: String?,
    @SerializedName("status_first_session")
    val statusFirstSession: String?,
    @SerializedName("cache_timeout_in_milliseconds")
    val cacheTimeoutInMilliseconds: Int?,
    @SerializedName("max_wait_for_view_close_in_milliseconds")
    val maxWaitForViewCloseInMilliseconds: Long?,
    @SerializedName("number_of_ads_to_cache")
    val adsToCache: Int?,
    @SerializedName("sdk_mode")
    val sdkMode: String?
)
