/*
 * Adapts a Play Billing BillingClient to the Store interface. The constructor starts the
 * connection. Every operation that needs a live client goes through runWhenReady, which runs it on
 * one background thread once the client is ready and otherwise parks it by name in
 * pendingRunnables. Product listings come from productDetailsCache and purchases from
 * productGroups, and a purchase refreshes products first when that cache is empty.
 */
package app.billing

import app.actions.RunAfterAction
import app.analytics.AnalyticsManager
import app.components.Container
import app.consume.ConsumeRequest
import app.details.ProductDetailsCache
import app.dispatch.DispatchRunnable
import app.helpers.DecorViewHelper
import app.iap.IapTracker
import app.inventory.ProductCache
import app.inventory.PurchaseRegistry
import app.pool.Pool
import app.products.toProductInfo
import app.purchase.PurchaseTask
import app.query.PurchaseQuery
import app.retry.Backoff
import app.state.StateRepository
import app.store.PurchaseInfo
import app.store.Store
import app.tokens.TokenSupplier

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.common.api.internal.E_2
import com.eldatec.libs.jni.CoreActivity

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BillingManager(
    val billingClient: BillingClient,
    val productIds: List<String>,
    val billingAnalytics: IapTracker,
    val listener: MainThreadBillingListener,
    val store: Container,
    val productCache: ProductCache,
    tokenSupplier: TokenSupplier,
    val stateRepository: StateRepository,
    val config: Container,
    val productGroups: PurchaseRegistry,
    val backoff: Backoff,
    val connectionRetryEnabled: Boolean,
    val productDetailsCache: ProductDetailsCache,
    val reporter: Pool
) : Store {

    /**
     * A single worker thread, so runnables handed over by runWhenReady execute one at a time in
     * submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Keyed by operation name: a put under a name already present replaces the waiting runnable,
     * so at most one waits per name, and the first insertion order is kept.
     */
    val pendingRunnables = LinkedHashMap<String, Runnable>()
    var pendingRequestTag: String = ""
    var lastRequestId: String? = null

    /**
     * Both lazies are built from BillingLambda and evaluated once, on first access; kind 2 takes
     * BillingLambda's fallback branch and kind 0 yields an AdLoadTask.
     */
    val purchasesLazy = lazy(BillingLambda(this, 2))

    val productsLazy = lazy(BillingLambda(this, 0))

    init {
        // Started in the constructor, so isReady stays false until the connection is made, and
        // work requested earlier lands in pendingRunnables.
        billingClient.startConnection(DecorViewHelper(this, 9))
    }

    override fun isReady(): Boolean = billingClient.isReady

    override fun getProducts(): ArrayList<Any?> {
        val map = productDetailsCache.byProductId as Map<*, *>
        val arrayList = ArrayList<Any?>(map.size)
        for (entry in map.entries) {
            arrayList.add((entry.value as ProductDetails).toProductInfo())
        }
        return arrayList
    }

    override fun updateProducts() {
        // Resets the shared backoff interval to 1 before queuing, as launchPurchase also does when
        // a product is missing.
        backoff.interval = 1L
        runWhenReady("updateProducts", DispatchRunnable(this, EmptyAction.EMPTY, false, 17))
    }

    override fun purchase(
        requestId: String,
        activity: CoreActivity,
        extraParams: String?
    ) {
        val empty = emptyMap<String, Any>()
        val task = PurchaseTask(this, requestId, extraParams, activity)
        // With no details cached, the task becomes the refresh's follow-up action instead of
        // running now; the refresh is queued under the updateProducts name, so it replaces any
        // refresh already waiting.
        if ((productDetailsCache.byProductId as Map<*, *>).isEmpty()) {
            val action = RunAfterAction(task, 27)
            runWhenReady("updateProducts", DispatchRunnable(this, action, false, 17))
            return
        }
        task.run()
    }

    override fun getPurchases(): List<PurchaseInfo> {
        val purchases = (productGroups.purchases as Iterable<PurchaseCompat>).toList()
        val arrayList = ArrayList<PurchaseInfo>(purchases.size)
        for (purchaseCompat in purchases) {
            arrayList.add(purchaseCompat.toPurchaseInfo())
        }
        return arrayList
    }

    override fun consume(product: ConsumeRequest) {
        val tracker = billingAnalytics
        val productId = product.productId
        // Properties are productId and the tracker's source, merged with that product's extra
        // params, or an empty map when it has none; the consume is left to ConsumeCallback once
        // purchases come back.
        val properties = mapOf(
            "productId" to productId,
            "source" to (tracker.source as String)
        )
        val extras = (tracker.productParams as Map<*, *>)[productId] as Map<*, *>?
        val merged = tracker.mergeParams(properties, extras ?: emptyMap<Any?, Any?>())
        (tracker.analytics as AnalyticsManager).logEvent("[TFG_STORE_KIT] IAP_05_ConsumeRequested", merged)
        queryPurchases(ConsumeCallback(this, productId))
    }

    override fun updatePurchases() {
        runWhenReady("updatePurchases", E_2(this, 7))
    }

    fun runWhenReady(product: String, queryPurchases: Runnable) {
        if (billingClient.isReady) {
            executor.execute(queryPurchases)
        } else {
            pendingRunnables.put(product, queryPurchases)
        }
    }

    fun queryPurchases(task: PurchasesCallback) {
        val token = pendingRequestTag
        // Each query gets its own one-thread scheduler and Backoff, so its retry timing is not
        // shared with other queries or with the manager's own backoff.
        val scheduler = Executors.newScheduledThreadPool(1)
        val retryBackoff = Backoff(scheduler)
        runWhenReady("queryPurchases", PurchaseQuery(billingClient, billingAnalytics, task, token, retryBackoff))
    }

    companion object {
        /**
         * Ensures an attempt id, logs the buy request, then looks up ProductDetails for requestId.
         * A missing product resets backoff, is logged, and is reported to the listener with result
         * 3 before the throw, so the listener hears of it even if the caller catches the
         * exception.
         */
        @JvmStatic
        @Throws(BillingException::class)
        fun launchPurchase(
            manager: BillingManager,
            requestId: String,
            signature: String?,
            extraParams: LinkedHashMap<String, Any>
        ) {
            // Only an absent or null attempt id is replaced by a random UUID; the caller's map is
            // changed in place, so the caller sees the generated id.
            if (extraParams["purchase_attempt_id"] == null) {
                extraParams["purchase_attempt_id"] = UUID.randomUUID().toString()
            }
            val tracker = manager.billingAnalytics
            tracker.logBuyProduct(requestId, signature, extraParams)
            val details = (manager.productDetailsCache.byProductId as Map<*, *>)[requestId] as ProductDetails?
            val productInfo = details?.toProductInfo()
            if (productInfo == null) {
                manager.backoff.interval = 1L
                tracker.logProductNotLoaded(requestId, signature)
                val purchaseInfo = PurchaseInfo(productId = requestId)
                manager.listener.onPurchaseResult(purchaseInfo, 3)
                throw BillingException("Product not found")
            }
            val purchaseOptions = PurchaseInfo(
                productId = requestId,
                isSubscription = false
            )
            // Success only stores a non-subscription PurchaseInfo in store.current; nothing is
            // launched here.
            manager.store.current = purchaseOptions
        }
    }
}
