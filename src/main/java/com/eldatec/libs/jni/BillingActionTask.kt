/*
 * Runs one billing step for a single productId against a BillingListenerWrapper, chosen by kind.
 * Every branch first checks the wrapper's started flag, and the helper is reached through
 * billingManager.payload, which must be a BillingHelper.
 */
package com.eldatec.libs.jni

import billing.BillingHelper
import callbacks.ConsumeCallback
import com.eldatec.libs.jni.logger.Logger

internal class BillingActionTask(private val wrapper: BillingListenerWrapper, private val productId: String, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            TASK_CANCEL_PURCHASE -> with(wrapper) {
                if (started) {
                    notifyPurchaseCancelled(productId)
                }
            }
            TASK_ACKNOWLEDGE_PURCHASE -> with(wrapper) {
                if (started && (billingManager.payload as BillingHelper).isReady()) {
                    (billingManager.payload as BillingHelper).consume(ConsumeCallback(productId, 8))
                } else {
                    notifyUnavailablePurchase(productId)
                }
            }
            else -> with(wrapper) {
                // Any other kind hands over a stored purchase once: it is removed from purchases
                // before forwarding, so a repeat run for the same productId only logs. Purchases
                // are queried again in both cases.
                if (started) {
                    if (purchases.containsKey(productId)) {
                        val purchase = purchases[productId]
                        purchases.remove(productId)
                        BillingListenerWrapper.forwardPurchaseSuccess(this, purchase)
                    } else {
                        Logger.debug("Could not find purchase related to $productId")
                    }
                    (billingManager.payload as BillingHelper).queryPurchases()
                }
            }
        }
    }

    companion object {
        val TASK_CANCEL_PURCHASE = 0
        val TASK_ACKNOWLEDGE_PURCHASE = 1
    }
}
