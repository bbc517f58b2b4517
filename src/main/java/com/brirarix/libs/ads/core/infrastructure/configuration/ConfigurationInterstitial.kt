/*
 * Holds the interstitial ad settings that Gson reads from JSON, with each property bound to its
 * snake_case key through @SerializedName, so renaming a property keeps parsing intact.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so a key missing from the JSON leaves that field null; the close-wait
 * time is a Long while the other millisecond values are Int.
 */
data class ConfigurationInterstitial(
    @SerializedName("status")
    val status: String?,
    @SerializedName("status_for_paying_users")
    val statusForPayingUsers: String?,
    @SerializedName("status_first_session")
    val statusFirstSession: String?,
    @SerializedName("max_cache_retries")
    val maxCacheRetries: Int?,
    @SerializedName("cache_timeout_in_milliseconds")
    val cacheTimeoutInMilliseconds: Int?,
    @SerializedName("min_interval_in_milliseconds")
    val minIntervalInMilliseconds: Int?,
    @SerializedName("max_impressions_per_session")
    val maxImpressionsPerSession: Int?,
    @SerializedName("max_wait_for_view_close_in_milliseconds")
    val maxWaitForViewCloseInMilliseconds: Long?,
    @SerializedName("sdk_mode")
    val sdkMode: String?
)
