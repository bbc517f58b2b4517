/*
 * Verification response with a VerifierCode and optional signature and subscription details.
 */
package com.eldatec.libs.billing.google.verifier

import com.google.gson.annotations.SerializedName

/**
 * Only code lacks a default; the constructor fills the rest with null, zero, false, an empty
 * account or a receiptType of -1, and Gson maps the snake_case keys.
 */
data class ReceiptVerifierResult(
    val code: VerifierCode,
    val timestamp: String? = null,
    val signature: String? = null,
    @SerializedName("sub_expiration_ts") val subscriptionExpireTimestampSec: Long = 0,
    @SerializedName("is_free_trial") val isFreeTrial: Boolean = false,
    val account: String = "",
    @SerializedName("is_upgraded") val isUpgraded: Boolean = false,
    @SerializedName("cancellation_date_time") val cancellationDateTime: Long = 0,
    @SerializedName("receipt_type") val receiptType: Int = -1
)
