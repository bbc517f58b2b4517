/*
 * Sends in-app purchase checkout events to AnalyticsManager2 and keeps, per product id, the last
 * parameter map built for it, so later events for that purchase carry the same context. Both
 * per-product maps are read from SharedPreferences as JSON when the tracker is built, and persist
 * writes them back. Only logBuyProduct and logPaymentOk update the product map; the other events
 * read it and merge it into their own parameters. The source passed to logBuyProduct stays in
 * memory only and is reused by the consume and transaction-finished events.
 */
package app.iap

import app.analytics2.AnalyticsManager2
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

class IapTracker(
    private val analyticsManager: AnalyticsManager2,
    private val prefs: SharedPreferences
){

    var currency: String? = null
    private var source: String? = null
    /**
     * Keyed by product id; each value is the full parameter map from the last buy or payment-OK
     * event for that product.
     */
    private var productStore : MutableMap<String, Map<String, String>>
    /**
     * Only filled from preferences in the code shown; logConsumeFailed reads it.
     */
    private var consumableStore : MutableMap<String, Map<String, String>>
    private val gson = Gson()

    companion object {
        const val PRODUCT_STORE_KEY = "iap_analytics_by_product_id_key"
        const val CONSUMABLE_STORE_KEY = "iap_analytics_by_product_id_key_consumables"
    }

    init {
        productStore = mutableMapOf()
        consumableStore = mutableMapOf()
        try {
            val type = object : TypeToken<MutableMap<String, Map<String, String>>>() {}.type
            // If Gson yields null for the stored string, an empty map is used instead.
            productStore = gson.fromJson<MutableMap<String, Map<String, String>>>(prefs.getString(PRODUCT_STORE_KEY, ""), type) ?: mutableMapOf()
            consumableStore = gson.fromJson<MutableMap<String, Map<String, String>>>(prefs.getString(CONSUMABLE_STORE_KEY, ""), type) ?: mutableMapOf()
        } catch (ex: JsonSyntaxException) {
            productStore = mutableMapOf()
            consumableStore = mutableMapOf()
            persist()
        }
    }

    // ── IAP checkout events ──────────────────────────────────────────────────

    // Merges the currency (when set), the event params and the stored product params; null values become "".
    private fun buildAnalyticsParams(
        extraParams: Map<String, String?>?,
        catalog: Map<String, String?>?
    ):Map<String, String> {
        // A local copy lets the nullable property be smart-cast.
        val currency = currency
        val base: Map<String, String?> = if (!currency.isNullOrEmpty()) mapOf("currency" to currency) else emptyMap()
        // Later maps win on duplicate keys, so stored params override event params. Example:
        // currency "EUR", event {productId:"p1", source:null}, stored {source:"shop"} gives
        // {currency:"EUR", productId:"p1", source:"shop"}.
        return (base + (extraParams ?: emptyMap()) + (catalog ?: emptyMap())).mapValues { it.value ?: "" }
    }

    fun logBuyProduct(productId: String, source: String?, catalog: Map<String, String>?) {
        // Each buy call replaces this; before the first call it is null and is sent as "".
        this.source = source
        val params = buildAnalyticsParams(
            mapOf("productId" to productId, "source" to source),
            catalog)
        productStore[productId] = params
        persist()
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_01_BuyProduct", params)
    }

    fun logCancelProduct(productId: String?) {
        val params = buildAnalyticsParams(
            mapOf("productId" to productId),
            productStore[productId])
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_01_CancelProduct", params)
    }

    fun logProductNotLoaded(productId: String?, source: String?) {
        val params = buildAnalyticsParams(
            mapOf("productId" to productId, "source" to source),
            productStore[productId])
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_01_ProductNotLoaded", params)
    }

    fun logPaymentOk(orderTimeMs: Long, productId: String, orderId: String?) {
        val params = buildAnalyticsParams(
            mapOf(
                "productId" to productId,
                "transaction_id" to orderId,
                "transaction_date" to (orderTimeMs / 1000).toString(),
                "transaction_state" to "purchased",
            ),
            productStore[productId])
        // Keys already stored from the buy event override the new values on merge, so only keys
        // not yet stored are added here.
        productStore[productId] = params
        persist()
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_02_PaymentOK", params)
    }

    fun logPaymentFailed(errorCode: Int, productId: String?, errorMessage: String?) {
        val params = buildAnalyticsParams(
            mapOf(
                "productId" to productId,
                "errorCode" to errorCode.toString(),
                "error" to errorMessage,
            ),
            productStore[productId])
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_02_PaymentFailed", params)
    }

    fun logRestoreFailed(errorCode: Int, errorMessage: String?) {
        val params = buildAnalyticsParams(
            mapOf(
                "errorCode" to errorCode.toString(),
                "error" to errorMessage,
            ),
            null)
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_02_RestoreFailed", params)
    }

    fun logConsumeFailed(productId: String?, errorMessage: String?) {
        val params = buildAnalyticsParams(
            mapOf(
                "productId" to productId,
                "source" to source,
                "error" to errorMessage,
            ),
            consumableStore[productId])
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_05_ConsumeFailed", params)
    }

    fun logTransactionFinished(productId: String, transactionId: String?) {
        val params = buildAnalyticsParams(
            mapOf(
                "productId" to productId,
                "transaction_id" to transactionId,
                "source" to source,
            ),
            productStore[productId])
        // The product id is part of the event name, so each product logs a distinct event.
        analyticsManager.logEvent("[TFG_STORE_KIT] IAP_04_TransactionFinishedOK_$productId", params)
    }

    private fun persist() {
        // toMap serializes a snapshot; apply writes both keys in one edit without blocking.
        prefs.edit()
            .putString(PRODUCT_STORE_KEY, gson.toJson(productStore.toMap()))
            .putString(CONSUMABLE_STORE_KEY, gson.toJson(consumableStore.toMap()))
            .apply()
    }

}
