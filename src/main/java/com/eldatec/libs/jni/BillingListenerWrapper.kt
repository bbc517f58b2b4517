/*
 * Connects native store code to app billing. JNI calls coming from the native side are logged and
 * handed to the UI thread as task objects, and billing callbacks arriving through BillingListener
 * are posted to the UI thread the same way. Results go back to native code through the external
 * notify methods. startSession calls startBillingManager, which needs the analytics session of the
 * linked AnalyticsManagerWrapper, a public key and the registered product ids, and from them
 * builds a Google Play Billing stack. billingManager is assigned only at the end of a successful
 * build, and at that point the analytics session also receives a contributor built from it.
 */
package com.eldatec.libs.jni

import android.content.Context
import app.billing.BillingManager
import app.billing.BillingNotifier
import app.input.PointerEventHandler
import abtest.ParamCollector
import billing.BillingEvents
import billing.BillingListener
import billing.BillingService
import billing.ConsumedPurchase
import billing.PlayerIdProvider
import billing.Purchase
import billinganalytics.UserDataStorage
import cache.ProductCache
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.facebook.a_2
import com.eldatec.libs.jni.logger.Logger
import com.google.android.gms.internal.consent_sdk.g_2
import com.eldatec.libs.billing.ProductInfo
import com.eldatec.libs.billing.google.verifier.ReceiptValidator
import com.eldatec.libs.billing.google.verifier.ReceiptVerifierServer
import consent.ConsentUtils
import consumption.ConsumeOperation
import googleplay.PurchaseProcessor
import googleplay.PurchaseRegistry
import playbilling.PlayBillingHandler
import resulttasks.PurchaseResultTask
import scheduling.ScheduledRunner
import startup.StartRunnable
import storekit.StoreKit
import subscriptions.SubscriptionCache
import tasks.BillingOperation
import tracking.PurchaseEventTracker
import uitasks.BillingStartedTask
import util.EnumIndex
import xiaomi.XiaomiClient
import xiaomibilling.XiaomiBillingManager
import java.util.LinkedList
import java.util.concurrent.Executors

open class BillingListenerWrapper : BillingListener, StoreKitManagerJNI {

    // Info
    @JvmField var activity: CoreActivity? = null
    /**
     * Set as the last step of startBillingManager, so it is null until a build completes.
     */
    @JvmField var billingManager: PointerEventHandler? = null
    /**
     * Must be set before startSession, since startBillingManager dereferences it with !!.
     */
    @JvmField var publicKey: String? = null

    /**
     * This same list object goes into the billing config as both the product and whitelist
     * entries, so ids should be registered before startSession.
     */
    @JvmField var productIds: LinkedList<String> = LinkedList()
    /**
     * Ids registered with subscription true are also added to productIds.
     */
    @JvmField var subscriptionIds: LinkedList<String> = LinkedList()

    @JvmField var customParams: HashMap<String?, Any> = HashMap()
    /**
     * Must be linked before startSession, and its analyticsSession must already exist; otherwise
     * billing start is skipped.
     */
    @JvmField var analytics: AnalyticsManagerWrapper? = null

    // Dynamic
    @JvmField var sessionUserId: String? = null
    @JvmField var debugMode: Boolean = false
    /**
     * Checked by isStarted, onBillingStarted and consumeAllPurchases.
     */
    @JvmField var started: Boolean = false

    // Startup
    override fun startSession(userId: String?, debug: Boolean) {
        // Stores the user id and then builds billing; the build does nothing once started is true
        // or while the analytics session is missing.
        sessionUserId = userId

        startBillingManager()
    }

    override fun isStarted(): Boolean {
        return started
    }

    /**
     * Duplicates are not filtered, so an id registered twice appears twice in each list it joins.
     */
    override fun registerProduct(id: String, subscription: Boolean) {
        Logger.info("Registered product: $id.")

        productIds.add(id)

        if (subscription) {
            subscriptionIds.add(id)
        }
    }

    // Process
    override fun consumeProduct(id: String) {
        Logger.info("Consume product: $id.")
        activity!!.runOnUiThread(ProductTask(this, id, 1))
    }

    override fun consumeAllPurchases() {
        // Consumes everything only in debug mode after billing has started; in any other state the
        // call is ignored.
        if (!started || !debugMode) return

        Logger.info("Consuming all purchases immediately")
        activity!!.runOnUiThread(BillingTask(this, 0))
    }

    /**
     * Goes through the same debug and started checks as consumeAllPurchases.
     */
    override fun clearPurchases() {
        consumeAllPurchases()
    }

    override fun requestData() {
        Logger.info("Requested Billing data.")
        activity!!.runOnUiThread(BillingTask(this, 1))
    }

    override fun restorePurchases() {
        Logger.info("Restored purchases.")
        activity!!.runOnUiThread(BillingTask(this, 2))
    }

    override fun requestPurchase(id: String, anchor: String) {
        Logger.info("Requested purchase: $id at $anchor.")
        // The anchor travels with the product id to the task that runs on the UI thread.
        activity!!.runOnUiThread(DispatchRunnable(this, id, 1, anchor))
    }

    // Startup events
    override fun onPurchaseReceived(r: Purchase?) {
    }

    override fun onBillingStarted(success: Boolean) {
        // Ignored once billing has started, so repeated start callbacks post no further tasks.
        if (started) return

        Logger.info("Billing started (" + (if (success) "success" else "failure") + ")")
        activity!!.runOnUiThread(BillingStartedTask(this, success, 6))
    }

    override fun onBillingError(errorMessage: String?) {
    }

    override fun onProductsUpdated(success: Boolean) {
        Logger.info("Finished updating products (" + (if (success) "success" else "failure") + ")")
        activity!!.runOnUiThread(BillingTask(this, 3))
    }

    // Process events
    override fun onPurchasesUpdated(success: Boolean) {
        Logger.info("Finished updating purchases (" + (if (success) "success" else "failure") + ")")
        activity!!.runOnUiThread(BillingTask(this, 4))
    }

    override fun onPurchaseCancelled(id: String) {
        Logger.info("Cancelled product ($id)")
        activity!!.runOnUiThread(ProductTask(this, id, 0))
    }

    override fun onPurchaseConsumed(r: ConsumedPurchase, success: Boolean) {
        Logger.info("Purchase consumed (" + r.productId + ") (" + (if (success) "success" else "failure") + ")")
        activity!!.runOnUiThread(ProductTask(this, r.productId, 2))
    }

    /**
     * The numeric result is mapped to a name for the log only: 6 logs USER_CANCELED, and any value
     * outside 1 to 7 logs "null". The UI task receives the raw result and the purchase.
     */
    override fun onPurchaseFinished(r: Purchase?, result: Int) {
        var resultString = "null"
        if (result == 1) {
            resultString = "SUCCESS"
        } else if (result == 2) {
            resultString = "SKU_INVALID"
        } else if (result == 3) {
            resultString = "FAILED"
        } else if (result == 4) {
            resultString = "PRODUCT_ALREADY_OWNED"
        } else if (result == 5) {
            resultString = "RECEIPT_INVALID"
        } else if (result == 6) {
            resultString = "USER_CANCELED"
        } else if (result == 7) {
            resultString = "PURCHASE_PENDING"
        }

        Logger.info("Purchase finished (" + r?.productId + ") with result: " + resultString)

        activity!!.runOnUiThread(PurchaseResultTask(this, result, r, 6))
    }

    // Communication
    external override fun notifyProductsLoaded(pr: Array<ProductInfo>?)

    /**
     * The external functions are implemented in native code through JNI and are called from Kotlin
     * like ordinary methods.
     */
    external override fun notifyPurchaseSuccess(id: String?, skuId: String?, ext: String?, restore: Boolean)

    external override fun notifyPurchaseFailure(id: String, errorString: String?)

    external fun notifyUnavailableRestore()

    external override fun notifyUnavailablePurchase(id: String)

    external fun notifyPurchasePending(id: String?, skuId: String?)

    external override fun notifyPurchaseCancelled(id: String)

    /**
     * The native side supplies this receipt payload map.
     */
    external override fun getReceiptPayload(): Map<String?, String?>?

    fun startBillingManager() {
        // Returns without building anything when billing has already started or the analytics
        // session does not exist yet, so AnalyticsManagerWrapper.startSession must run first.
        val vaporAnalytics = analytics!!.analyticsSession

        if (started || vaporAnalytics == null) return
        val activity = activity!!
        val billingConfig = HashMap<String?, Any?>()
        // The "bm" preferences back UserDataStorage and are later passed to PointerEventHandler as
        // well.
        val prefs = activity.getSharedPreferences("bm", Context.MODE_PRIVATE)
        val storage = UserDataStorage(vaporAnalytics, prefs)
        val debug = debugMode
        val productIds = productIds

        billingConfig["productsKey"] = productIds
        billingConfig["publicKey"] = publicKey!!
        billingConfig["skuWhiteList"] = productIds

        if (billingConfig["receiptVerifier"] == null) {
            billingConfig["receiptVerifier"] = ReceiptVerifierServer()
        }

        // The payload provider is kept aside and attached to the validator only after the Google
        // manager is built; the player id provider goes in through the config instead.
        val playerIdProvider = WrapperPayloadProvider(this)
        billingConfig["customPlayerIdProvider"] = WrapperPlayerIdProvider(this)

        // This wrapper is added as a listener on the queue that StoreKit and PointerEventHandler
        // also receive.
        val launchQueue = BillingEvents()
        launchQueue.listeners.add(this)

        // Initialize store kit
        val storeKit = StoreKit(activity, launchQueue)

        // Index of the configured billing manager type
        val managerType = EnumIndex.of(1)
        // Branch 0 builds the Google Play Billing stack. The checks after the when reject a null
        // result and any service that is not a BillingManager, so only branch 0 gets past them.
        val billing: BillingService? = when (managerType) {
            0 -> {
                val verifierServer = billingConfig["receiptVerifier"] as ReceiptVerifierServer
                val skuWhiteList = billingConfig["skuWhiteList"] as? List<String> ?: emptyList()
                val customPlayerIdProvider = billingConfig["customPlayerIdProvider"] as? PlayerIdProvider
                val notifier = BillingNotifier(storeKit)
                val billingPrefs = activity.getSharedPreferences("com.dorrevo.billing", Context.MODE_PRIVATE)
                val subsCachePrefs = activity.getSharedPreferences("com.dorrevo.billing.subscache", Context.MODE_PRIVATE)
                val subscriptionCache = SubscriptionCache(subsCachePrefs, debug, 12)
                val firstInstallId = ConsentUtils.getFirstInstallId2(activity)
                val validator = ReceiptValidator(activity, verifierServer, firstInstallId, debug, customPlayerIdProvider)
                val registry = PurchaseRegistry(6)
                registry.ownedSkus = emptySet()
                // Connection, query and retry work each get their own single-thread scheduled
                // pool.
                val connectionService = Executors.newScheduledThreadPool(1)
                val connectionRunner = ScheduledRunner(connectionService)
                val connection = g_2()
                connection.b = storage
                connection.c = connectionRunner
                connection.d_4 = registry
                val purchaseCache = a_2(billingPrefs)
                val eventTracker = PurchaseEventTracker()
                eventTracker.analytics = storage
                val acknowledger = BillingOperation(validator, notifier, eventTracker, purchaseCache, subscriptionCache, 13)
                val consumer = ConsumeOperation(validator, notifier, eventTracker, 14)
                val processor = PurchaseProcessor()
                processor.prefs = billingPrefs
                processor.analytics = storage
                processor.notifier = notifier
                processor.acknowledger = acknowledger
                processor.consumer = consumer
                processor.skuWhiteList = skuWhiteList
                processor.validator = validator
                processor.registry = registry
                processor.connection = connection
                processor.subscriptionCache = subscriptionCache
                // The handler class is built twice: this instance becomes the client's purchases
                // listener, and queryHandler is given the client and the query pool.
                val purchasesListener = PlayBillingHandler(storage, notifier, processor, registry)
                // Pending purchases are enabled for one-time products, and purchasesListener
                // receives the client's purchase updates.
                val client = BillingClient.newBuilder(activity)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .setListener(purchasesListener).build()
                // The connection's client can only be set here, because building the client needs
                // purchasesListener first.
                connection.a = client
                val queryService = Executors.newScheduledThreadPool(1)
                val queryHandler = PlayBillingHandler(client, storage, notifier, registry, ScheduledRunner(queryService))
                val productCache = ProductCache()
                productCache.products = emptyMap()
                val products = billingConfig["productsKey"] as List<String>? ?: emptyList()
                val retryService = Executors.newScheduledThreadPool(1)
                val manager = BillingManager(
                    client,
                    products,
                    storage,
                    notifier,
                    purchasesListener,
                    processor,
                    acknowledger,
                    validator,
                    queryHandler,
                    registry,
                    ScheduledRunner(retryService),
                    debug,
                    productCache,
                    subscriptionCache)
                // The manager starts on a new thread, so this call returns before start-up
                // completes; the manager object is the result of this branch.
                Thread(StartRunnable(manager, activity, false, 11)).start()
                manager
            }
            1 -> {
                val products = billingConfig["productsKey"]
                if (products != null) {
                    products as List<*>
                }
                activity.getSharedPreferences("com.dorrevo.billing", Context.MODE_PRIVATE)
                throw NullPointerException()
            }
            2 -> {
                val consumable = billingConfig["xiaomiConsumables"] as? List<String> ?: emptyList()
                val nonConsumable = billingConfig["xiaomiNonConsumables"] as? List<String> ?: emptyList()
                val appId = billingConfig["appId"] as String
                XiaomiBillingManager(
                    XiaomiClient(),
                    consumable,
                    nonConsumable,
                    storage,
                    storeKit,
                    debug,
                    activity,
                    billingConfig["publicKey"] as String? ?: "",
                    appId)
            }
            3 -> null
            else -> throw NoWhenBranchMatchedException()
        }

        // A null service, as branch 3 returns, stops start-up with this exception.
        if (billing == null) {
            throw IllegalStateException(
                "Billing required. Please provide a correct BillingManagerType."
            )
        }

        // Initialize billing manager with used client
        val myBillingManager = PointerEventHandler(prefs, billing, launchQueue, 1)
        // Any service that is not a BillingManager throws here, before billingManager or the
        // analytics contributor is set.
        val googleBilling = billing as? BillingManager
            ?: throw UnsupportedOperationException(
                "The custom payload feature only works with Google"
            )
        googleBilling.validator.payloadProvider = playerIdProvider

        // Registered as a contributor on the analytics session, then shared with StoreKit and kept
        // in billingManager.
        val start = ParamCollector(myBillingManager, 2)
        vaporAnalytics.mapContributors.add(start)
        storeKit.manager = myBillingManager
        this.billingManager = myBillingManager
    }

    companion object {
        // Util
        @JvmStatic
        fun forwardPurchaseSuccess(wrapper: BillingListenerWrapper, purchase: Purchase?) {
            // A null purchase is dropped with a warning and nothing is sent to native code.
            if (purchase == null) {
                Logger.warn("WARN: got NULL purchase to notify success.")
                return
            }

            val sku = purchase.productId
            val ext = purchase.orderId
            Logger.info("Notifying purchase success: $sku/$ext")
            // The product id is passed as id, the order id in the skuId position and the receipt
            // as ext, with restore always false.
            wrapper.notifyPurchaseSuccess(sku, ext, purchase.receipt, false)
        }
    }
}
