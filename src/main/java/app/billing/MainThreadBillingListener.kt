/*
 * Relays each StoreListener callback to the main thread. Every method wraps its arguments,
 * together with this listener, in a runnable, posts it to a main-Looper Handler and returns at
 * once. Posted runnables run in posting order, so callbacks reach the main thread in the order
 * they were reported.
 */
package app.billing

import android.os.Handler
import android.os.Looper

import app.dispatch.DispatchRunnable
import app.results.ResultDispatch
import app.status.StatusRunnable
import app.store.PurchaseInfo
import app.store.StoreListener
import app.store.StoreStatus

class MainThreadBillingListener(
    val delegate: StoreListener
) : StoreListener {

    /**
     * Bound to the main Looper explicitly, so the listener can be constructed on any thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onPurchase(productInfo: PurchaseInfo?) {
        handler.post(DispatchRunnable(this, productInfo, false, 18))
    }

    override fun onMessage(sku: String?) {
        handler.post(TextRunnable(this, sku, 1))
    }

    override fun onReadyChanged(value: Boolean) {
        handler.post(FlagRunnable(this, value, 2))
    }

    override fun onNotice(sku: String?) {
        handler.post(TextRunnable(this, sku, 0))
    }

    override fun onProductsLoaded(value: Boolean) {
        handler.post(FlagRunnable(this, value, 0))
    }

    override fun onPurchasesLoaded(value: Boolean) {
        handler.post(FlagRunnable(this, value, 1))
    }

    override fun onStatus(status: StoreStatus?, flag: Boolean) {
        handler.post(StatusRunnable(this, status, flag))
    }

    override fun onPurchaseResult(purchaseInfo: PurchaseInfo, result: Int) {
        handler.post(ResultDispatch(this, purchaseInfo, result, 7))
    }
}
