/*
 * Holds one billing purchase with its raw Purchase, plus mutable extras that keep their defaults
 * until set. toPurchaseInfo copies a subset into the store's PurchaseInfo, including the
 * subscription flag derived from itemType. Equality and hashing rest on orderId, productId and
 * purchaseTime only.
 */
package app.billing

import app.store.PurchaseInfo

import com.android.billingclient.api.Purchase

data class PurchaseCompat(
    val signature: String,
    val itemType: String,
    val currencyCode: String,
    val orderId: String,
    val originalOrderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val developerPayload: String,
    var isAcknowledged: Boolean,
    val token: String,
    val originalJson: String,
    val isAutoRenewing: Boolean,
    val originalPurchase: Purchase
) {

    /**
     * Defaults apply until assigned: expire time 0, no free trial, and receiptType 1, which
     * toString prints as PRODUCTION.
     */
    var subscriptionExpireTime: Long = 0L
    var isFreeTrial: Boolean = false
    var account: String = ""
    var isUpgraded: Boolean = false
    var cancellationDateTime: Long = 0L
    var receiptType: Int = 1

    val isSubscription: Boolean
        get() = itemType == "subs"

    fun toPurchaseInfo(): PurchaseInfo =
        PurchaseInfo(
            productId = productId,
            orderId = orderId,
            token = token,
            isSubscription = isSubscription,
            expireTime = subscriptionExpireTime,
            isFreeTrial = isFreeTrial
        )

    /**
     * Two purchases are equal when their hashCode values match.
     */
    override fun equals(other: Any?): Boolean =
        hashCode() == other?.hashCode()

    /**
     * Sum of the productId and orderId hashes minus Long.hashCode(purchaseTime); a purchaseTime of
     * 5 subtracts 5. Other fields, isAcknowledged included, do not affect it.
     */
    override fun hashCode(): Int {
        val hashCode = orderId.hashCode()
        return productId.hashCode() + hashCode - java.lang.Long.hashCode(purchaseTime)
    }

    override fun toString(): String {
        // receiptType 2 prints as SANDBOX, and any value other than 1 or 2 prints as the text
        // null.
        val platform = when (receiptType) {
            1 -> "PRODUCTION"
            2 -> "SANDBOX"
            else -> "null"
        }
        return "PurchaseCompat(signature=$signature, itemType=$itemType, currencyCode=$currencyCode, orderId=$orderId, " +
                "originalOrderId=$originalOrderId, packageName=$packageName, productId=$productId, purchaseTime=$purchaseTime, " +
                "purchaseState=$purchaseState, developerPayload=$developerPayload, isAcknowledged=$isAcknowledged, " +
                "token=$token, originalJson=$originalJson, subscriptionExpireTime=$subscriptionExpireTime, " +
                "isAutoRenewing=$isAutoRenewing, isFreeTrial=$isFreeTrial, account=$account, isUpgraded=$isUpgraded, " +
                "cancellationDateTime=$cancellationDateTime, receiptType=$platform, originalPurchase=$originalPurchase)"
    }
}
