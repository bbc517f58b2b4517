package com.eldatec.libs.billing.google.verifier

import qa.VerifierCode
import x9.JsonName

/**
 * Only code is required. Other fields default to null, 0, false, an empty account, or a
 * receiptType of -1.
 */
data class ReceiptVerifierResult(
    val code: VerifierCode,
    val timestamp: String? = null,
    val signature: String? = null,
    @JsonName("sub_expiration_ts") val subscriptionExpireTimestampSec: Long = 0,
    @JsonName("is_free_trial") val isFreeTrial: Boolean = false,
    val account: String = "",
    @JsonName("is_upgraded") val isUpgraded: Boolean = false,
    @JsonName("cancellation_date_time") val cancellationDateTime: Long = 0,
    @JsonName("receipt_type") val receiptType: Int = -1
)
