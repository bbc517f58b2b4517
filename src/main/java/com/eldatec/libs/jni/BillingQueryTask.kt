/*
 * Runs one wrapper-wide billing query chosen by kind: consume every held purchase, refresh or
 * start the helper, restore purchases, publish product details, or, by default, settle pending
 * purchases. Every branch reaches the helper by casting wrapper.billingManager.payload to
 * BillingHelper, and all but the consume-all branch look at the wrapper's started flag before
 * acting.
 */
package com.eldatec.libs.jni

import android.content.Context
import android.net.ConnectivityManager
import billing.BillingHelper
import callbacks.ConsumeCallback
import com.eldatec.libs.jni.logger.Logger

internal class BillingQueryTask(private val wrapper: BillingListenerWrapper, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Consumes every purchase the helper returns without checking started; a null list
            // only logs.
            TASK_DISCARD_PENDING_PURCHASES -> {
                val payload = (wrapper.billingManager.payload as BillingHelper).getPurchases()
                if (payload != null) {
                    for (item in payload) {
                        Logger.info("Consuming purchase: " + item.productId)
                        (wrapper.billingManager.payload as BillingHelper).consume(ConsumeCallback(item.productId, 8))
                    }
                } else {
                    Logger.info("No purchases to consume")
                }
            }
            // Refreshes a started helper, or calls start() on the wrapper when it has not started
            // yet.
            TASK_DISMISS_BILLING_HELPER -> with(wrapper) {
                if (started) {
                    (this.billingManager.payload as BillingHelper).refresh()
                } else {
                    start()
                }
            }
            // A restore needs both a started wrapper and an active or connecting network; if
            // either is missing the listener is told the restore is unavailable and no query is
            // made.
            TASK_EXPLICIT_RESTORE -> with(wrapper) {
                if (started) {
                    val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val info = connectivityManager.activeNetworkInfo
                    if (info != null && info.isConnectedOrConnecting) {
                        (billingManager.payload as BillingHelper).queryPurchases()
                    } else {
                        notifyUnavailableRestore()
                    }
                } else {
                    notifyUnavailableRestore()
                }
            }
            TASK_REQUEST_PRODUCT_DETAILS -> with(wrapper) {
                // Products are published only when the helper has a list, but purchases are
                // queried afterwards even if the list is null; a wrapper that is not started does
                // nothing.
                if (started) {
                    val info = (billingManager.payload as BillingHelper).getProducts()
                    if (info != null) {
                        Logger.info("Notifying product list:")
                        for (item in info) {
                            Logger.info(item.name + "/" + item.sku + "/" + item.price)
                        }
                        notifyProductsLoaded(info.toTypedArray())
                    }
                    (billingManager.payload as BillingHelper).queryPurchases()
                }
            }
            else -> with(wrapper) {
                if (!started) {
                    // Because with is inline, this return leaves run itself.
                    return
                }
                val pendingPurchases = (billingManager.payload as BillingHelper).getPurchases()
                if (pendingPurchases != null) {
                    // Subscriptions come first: the first pending purchase that is both in
                    // productIds and in subscriptionIds is stored in purchases, consumed, and run
                    // returns, so the loop below is skipped. For example, with a subscription A
                    // and a non-subscription B both pending, only A is handled in this run.
                    for (purchase in pendingPurchases) {
                        if (productIds.contains(purchase.productId)) {
                            if (subscriptionIds.contains(purchase.productId)) {
                                Logger.info("Consuming pending purchase: " + purchase.productId)
                                purchases.put(purchase.productId, purchase)
                                (billingManager.payload as BillingHelper).consume(ConsumeCallback(purchase.productId, 8))
                                return
                            }
                        }
                    }
                    // Reached only when no pending purchase is a known subscription; each
                    // non-subscription purchase in productIds is forwarded as a success, and ids
                    // outside productIds are ignored.
                    for (purchase in pendingPurchases) {
                        if (productIds.contains(purchase.productId)) {
                            if (!subscriptionIds.contains(purchase.productId)) {
                                Logger.info("Notifying purchase: " + purchase.productId)
                                BillingListenerWrapper.forwardPurchaseSuccess(this, purchase)
                            }
                        }
                    }
                } else {
                    Logger.info("No pending purchases.")
                }
            }
        }
    }

    companion object {
        /**
         * The values 0 to 3 select the named branches; any other kind runs the pending-purchase
         * branch.
         */
        val TASK_REQUEST_PRODUCT_DETAILS = 3
        val TASK_EXPLICIT_RESTORE = 2
        val TASK_DISMISS_BILLING_HELPER = 1
        val TASK_DISCARD_PENDING_PURCHASES = 0
    }
}
