/*
 * Collects a query's purchases: in-app purchases first, and subscriptions only when the client
 * reports the subscriptions feature with response code 0. It then resets the query's backoff
 * interval and passes one combined list to the query's callback.
 */
package app.billing

import app.codes.ResponseCodes
import app.enums.EnumSupport
import app.query.PurchaseQuery
import app.retry.Backoff

import com.android.billingclient.api.BillingClient

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.queryPurchases(query: PurchaseQuery) {
    val list = query.fetchPurchases("inapp") as List<Any?>
    val featureSupported = (query.billingClient as BillingClient).isFeatureSupported("subscriptions")
    val responseCode = featureSupported.responseCode
    // Looks up the matching response code entry; the match itself is not used.
    val codes = EnumSupport.ordinals(13)
    for (code in codes) {
        if (ResponseCodes.codeOf(code) == responseCode) break
    }
    val list2: List<Any?> = if (responseCode != 0) {
        emptyList<Any?>()
    } else {
        query.fetchPurchases("subs") as List<Any?>
    }
    (query.backoff as Backoff).interval = 1L
    // Subscriptions come first in the delivered list, followed by in-app purchases.
    val list3 = list2 + list
    (query.callback as PurchasesCallback).onPurchases(list3)
}
