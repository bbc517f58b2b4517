/*
 * Carries the rewarded-video settings that Gson reads from a configuration response: status
 * strings for several user groups, cache timeout and retry limits, a view-close wait limit and an
 * SDK mode.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * Timeouts are in milliseconds, and fields absent from the JSON stay null.
 */
data class ConfigurationRewardedVideo(
    @SerializedName("status")
    val status: String?,
    @SerializedName("status_for_paying_users")
    val statusForPayingUser: String?,
    @SerializedName("status_first_session")
    val statusFirstSession: String?,
    @SerializedName("cache_timeout_in_milliseconds")
    val cacheTimeoutInMilliseconds: Int?,
    @SerializedName("max_cache_retries")
    val maxCacheRetries: Int?,
    @SerializedName("max_wait_for_view_close_in_milliseconds")
    val maxWaitForViewCloseInMilliseconds: Long?,
    @SerializedName("sdk_mode")
    val sdkMode: String?
)
