/*
 * Request body that carries one purchase receipt, with device and player identifiers, for
 * verification.
 */
package com.eldatec.libs.billing.google.verifier

import com.google.gson.annotations.SerializedName

/**
 * Gson uses the key player_id for playerId; adId, payload and playerId may be null, and every
 * other field is required.
 */
data class ReceiptVerifierBody(
    val developerPayload: String,
    val itemType: String,
    val orderId: String,
    val originalJson: String,
    val packageName: String,
    val signature: String,
    val sku: String,
    val token: String,
    val currencyCode: String,
    val udid: String,
    val fiu: String,
    val adId: String?,
    val deviceModel: String,
    val payload: Map<String, String>?,
    @SerializedName("player_id") val playerId: String?
)
