/*
 * Bridges the billing library to the native game: calls from the game are queued onto the UI
 * thread and forwarded to a BillingManager, and billing callbacks become calls on the native
 * notify methods. Products are registered first, then startSession builds the manager. Once
 * onBillingStarted reports success, the wrapper refreshes products, then purchases, and each
 * purchase refresh either consumes one registered consumable or reports every registered
 * non-consumable. The billingStarted flag is set only on the UI thread after a successful start
 * and guards most steps that touch the manager, while the cleanup flag switches purchase refreshes
 * into a debug mode that consumes everything.
 */
package org.cocos2dx.cpp.jni;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.billing.BillingListener;
import com.eldatec.libs.billing.BillingManager;
import com.eldatec.libs.billing.CustomPlayerIdProvider;
import com.eldatec.libs.billing.ProductInfo;
import com.eldatec.libs.billing.PurchaseInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.util.ConnectionUtils;

public class BillingListenerWrapper implements BillingListener, StoreKitManagerJNI {
    private Activity activity;
    private BillingManager billingManager;

    private AnalyticsManagerWrapper analyticsWrapper;
    private List<String> productsIds;
    private List<String> consumableProductsIds;
    /**
     * Holds consumables whose consumption has been requested, keyed by SKU, until
     * onConsumeFinished reports success, so the order id and token can still be sent to the game;
     * a second pending purchase of the same SKU replaces the first.
     */
    private Map<String, PurchaseInfo> pendingConsumablePurchases = new HashMap<>();
    private String publicKey;

    /**
     * Read by the custom player id provider each time the library asks, so it reports the value
     * last set by startSession.
     */
    private String userId = "";
    private boolean payingUser = false;
    private boolean debug = false;
    /**
     * Once clearPurchases sets it, nothing here resets it, so every later purchases refresh goes
     * through cleanup instead of normal handling.
     */
    private boolean cleanup = false;
    /**
     * Set to true only inside onBillingStarted's UI-thread task, and only when billingManager is
     * non-null; while false, billingManager may still be null.
     */
    private boolean billingStarted = false;

    public BillingListenerWrapper(Activity activity, AnalyticsManagerWrapper analyticsWrapper, String publicKey, boolean debug) {
        this.activity = activity;
        this.analyticsWrapper = analyticsWrapper;
        this.publicKey = publicKey;
        this.debug = debug;

        this.productsIds = new LinkedList<>();
        this.consumableProductsIds = new LinkedList<>();
        this.billingStarted = false;
        this.cleanup = false;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    /**
     * Results that arrive before startBilling has built a manager are dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (billingManager != null) {
            Log.d("cocos-craft", "Handling activity result: " + requestCode + "/" + resultCode);
            billingManager.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Every product goes into productsIds and consumables also into consumableProductsIds. A
     * purchase is acted on only if its SKU is in the first list, and it is consumed rather than
     * reported if its SKU is also in the second. Registering a SKU twice adds a duplicate entry,
     * which the contains checks do not notice.
     */
    public void registerProduct(String productId, boolean isConsumable) {
        Log.i("cocos-craft", "Registered product: " + productId + ".");
        productsIds.add(productId);
        if (isConsumable) {
            consumableProductsIds.add(productId);
        }
    }

    /**
     * Both values must be set before startBilling, because the builder reads payingUser at build
     * time.
     */
    public void startSession(String userId, boolean isPayingUser) {
        this.payingUser = isPayingUser;
        this.userId = userId;

        startBilling();
    }

    public void requestPurchase(final String productId, final String location) {
        Log.i("cocos-craft", "Requested purchase: " + productId + " at " + location + ".");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The short-circuit order matters: checkIfBillingIsAvailable is reached only once
                // billingStarted is true, which guarantees billingManager was built.
                if (!billingStarted || !billingManager.checkIfBillingIsAvailable()) {
                    notifyUnavailablePurchase(productId);
                } else {
                    // The location is passed through to the manager together with an empty map of
                    // extra data.
                    billingManager.requestPurchase(productId, activity, location, Collections.emptyMap());
                }
            }
        });
    }

    public void requestData() {
        Log.i("cocos-craft", "Requested Billing data.");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If billing never started, for example because analytics was unavailable at
                // startSession, this retries startup instead of refreshing.
                if (billingStarted) {
                    billingManager.updateProductsList();
                } else {
                    startBilling();
                }
            }
        });
    }

    public void restorePurchases() {
        Log.i("cocos-craft", "Restored purchases.");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores are refused while offline as well as before billing starts. Otherwise a
                // purchases refresh runs, and restored items reach the game through
                // onPurchasesUpdateFinished.
                if (!billingStarted || !ConnectionUtils.isConnected(activity)) {
                    notifyUnavailableRestore();
                } else {
                    billingManager.updatePurchasesList();
                }
            }
        });
    }

    @Override
    public void onProductsUpdateFinished(final boolean success) {
        Log.i("cocos-craft", "Finished updating products (" + (success ? "success" : "failure") + ")");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whatever the outcome, a product refresh chains into a purchases refresh, so
                // startup always loads products first and purchases second.
                if (billingStarted) {
                    List<ProductInfo> list = billingManager.getProductsList();
                    if (list != null) {
                        notifyProductsLoaded(list);
                    }

                    billingManager.updatePurchasesList();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdateFinished(boolean success) {
        Log.i("cocos-craft", "Finished updating purchases (" + (success ? "success" : "failure") + ")");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingStarted) {
                    List<PurchaseInfo> list = billingManager.getPurchases();
                    // A null list ends the pass without notifying the game of anything.
                    if (list == null) {
                        Log.i("cocos-craft", "No pending purchases.");
                        return;
                    }

                    // In debug cleanup mode, purchases are consumed and never reported to the
                    // game.
                    if (cleanup) {
                        cleanup(list);
                        return;
                    }

                    // Consume one pending consumable at a time; the list is refreshed after consumption
                    for (PurchaseInfo purchaseInfo : list) {
                        if (isRegistered(purchaseInfo)) {
                            if (isConsumable(purchaseInfo)) {
                                Log.i("cocos-craft", "Consuming pending purchase: " + purchaseInfo.getSku());
                                // Stored before consumeProduct is called, so onConsumeFinished can
                                // find the purchase by SKU when the result arrives.
                                pendingConsumablePurchases.put(purchaseInfo.getSku(), purchaseInfo);
                                billingManager.consumeProduct(purchaseInfo.getSku());
                                return;
                            }
                        }
                    }

                    // Non-consumables are reported only on a pass that found no registered
                    // consumable, and each such pass reports all of them again. Example: with
                    // purchases [coins (consumable), noads], the first pass consumes coins and
                    // returns; onConsumeFinished reports coins and refreshes; if the refreshed
                    // list holds only noads, that pass reports it.
                    for (PurchaseInfo purchaseInfo : list) {
                        if (isRegistered(purchaseInfo)) {
                            if (!isConsumable(purchaseInfo)) {
                                Log.i("cocos-craft", "Notifying purchase: " + purchaseInfo.getSku());
                                notifyPurchaseSuccess(purchaseInfo);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBillingStarted(final boolean success) {
        // Ignores repeat start callbacks once billing is running. The flag is read here on the
        // caller's thread but written on the UI thread.
        if (!billingStarted) {
            Log.i("cocos-craft", "Billing started (" + (success ? "success" : "failure") + ")");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed start leaves billingStarted false, so a later requestData retries
                    // startBilling.
                    if (success && billingManager != null) {
                        billingStarted = success;
                        billingManager.updateProductsList();
                    }
                }
            });
        }
    }

    @Override
    public void onPurchaseFinished(final PurchaseInfo purchaseInfo, final PurchaseResult result) {
        Log.i("cocos-craft", "Purchase finished (" + purchaseInfo.getSku() + ") with result: " + result);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success is not reported directly: the purchases refresh that follows reports it,
                // after consuming it if the SKU is a registered consumable.
                if (result == PurchaseResult.SUCCESS) {
                    billingManager.updatePurchasesList();
                } else {
                    notifyPurchaseFailure(result, purchaseInfo.getSku());
                }
            }
        });
    }

    @Override
    public void onConsumeFinished(final String productId, final boolean success) {
        Log.i("cocos-craft", "Purchase consumed (" + productId + ") (" + (success ? "success" : "failure") + ")");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingStarted) {
                    // On success, the stored purchase is reported to the game. In cleanup mode the
                    // SKU was never stored, so only the log line runs.
                    if (success) {
                        if (pendingConsumablePurchases.containsKey(productId)) {
                            PurchaseInfo purchaseInfo = pendingConsumablePurchases.get(productId);
                            pendingConsumablePurchases.remove(productId);
                            notifyPurchaseSuccess(purchaseInfo);
                        } else {
                            Log.d("IAP", "Could not find purchase related to " + productId);
                        }
                    }

                    // The refresh runs whether consumption succeeded or not, which drives the next
                    // consume step or, in cleanup mode, the next item to consume.
                    billingManager.updatePurchasesList();
                }
            }
        });
    }


    @Override
    public void onCancelProduct(final String productId) {
        Log.i("cocos-craft", "Cancelled product (" + productId + ")");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingStarted) {
                    notifyPurchaseCancelled(productId);
                }
            }
        });
    }

    @Override
    public void onRefundProduct(String productId) {
    }

    @Override
    public void onException(Exception e) {
        Log.w("cocos-craft", "Got billing exception", e);
    }

    @Override
    public void onSubscriptionExpirationUpdated(PurchaseInfo purchaseInfo) {
    }

    @Override
    public void clearPurchases() {
        // Acts only in debug mode with billing running; otherwise the call does nothing.
        if (billingStarted && debug) {
            Log.i("cocos-craft", "Clearing debug purchases");
            cleanup = true;
            billingManager.updatePurchasesList();
        }
    }

    @Override
    public boolean isStarted() {
        return billingStarted;
    }

    private void notifyProductsLoaded(List<ProductInfo> list) {
        if (list != null) {
            Log.i("cocos-craft", "Notifying product list:");
            for (ProductInfo info : list) {
                Log.i("cocos-craft", info.getName() + "/" + info.getSku() + "/" + info.getPrice());
            }

            // Converts the list to an array for the native notifyProductsLoaded overload.
            notifyProductsLoaded(list.toArray(new ProductInfo[list.size()]));
        } else {
            Log.w("cocos-craft", "WARN: got NULL products to notify loading.");
        }
    }

    private void notifyPurchaseSuccess(PurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            Log.i("cocos-craft", "Notifying purchase success: " + purchaseInfo.getSku() + "/" + purchaseInfo.getOrderId());
            // This wrapper always passes false as the fourth argument.
            notifyPurchaseSuccess(purchaseInfo.getSku(), purchaseInfo.getOrderId(), purchaseInfo.getToken(), false);
        } else {
            Log.w("cocos-craft", "WARN: got NULL purchase to notify success.");
        }
    }

    private void notifyPurchaseFailure(PurchaseResult result, String sku) {
        if (result != null) {
            // SKU_INVALID, FAILED, RECEIPT_INVALID and USER_CANCELED each send a message to the
            // game. PRODUCT_ALREADY_OWNED is reported as an unavailable purchase, and any other
            // result sends nothing.
            switch (result) {
                case SKU_INVALID:
                    notifyPurchaseFailure("Purchase failed (invalid sku).");
                    break;
                case FAILED:
                    notifyPurchaseFailure("Purchase failed (unknown reason).");
                    break;
                case PRODUCT_ALREADY_OWNED:
                    notifyUnavailablePurchase(sku);
                    break;
                case RECEIPT_INVALID:
                    notifyPurchaseFailure("Purchase failed (invalid receipt).");
                    break;
                case USER_CANCELED:
                    notifyPurchaseFailure("Purchase failed (user canceled).");
                    break;
                default:
                    break;
            }
        } else {
            Log.w("cocos-craft", "WARN: got NULL purchase result to notify failure.");
        }
    }

    private boolean isConsumable(PurchaseInfo purchaseInfo) {
        return isConsumable(purchaseInfo.getSku());
    }

    private boolean isRegistered(PurchaseInfo purchaseInfo) {
        return isRegistered(purchaseInfo.getSku());
    }

    private void startBilling() {
        AnalyticsManager analyticsManager = analyticsWrapper.getAnalytics();
        // Without an analytics manager nothing is built and billingManager keeps its previous
        // value, possibly null. While billingStarted is false, each call builds a new manager.
        if (!billingStarted && analyticsManager != null) {
            billingManager = BillingManager.init(activity)
                    .withDebug(debug)
                    .withAnalytics(analyticsManager)
                    .withProducts(productsIds)
                    .withGoogle(publicKey, productsIds)
                    .withListener(this)
                    .withCustomPlayerId(new CustomPlayerIdProvider() {
                        @Override
                        public String onCustomPlayerIdRequested() {
                            return userId;
                        }
                    })
                    .withPayingUser(payingUser)
                    .build();
        }
    }

    private boolean isConsumable(String sku) {
        return consumableProductsIds.contains(sku);
    }

    private boolean isRegistered(String sku) {
        return productsIds.contains(sku);
    }

    /**
     * Consumes only the first purchase, whether registered or not. onConsumeFinished then
     * refreshes the list, which re-enters here, until an empty list shows the toast.
     */
    private void cleanup(List<PurchaseInfo> list) {
        if (list.isEmpty()) {
            Toast.makeText(activity, "Cleaned!", Toast.LENGTH_LONG).show();
        } else {
            PurchaseInfo purchaseInfo = list.get(0);
            billingManager.consumeProduct(purchaseInfo.getSku());
        }
    }

    /**
     * These methods are implemented in native code through JNI and satisfy the notify methods of
     * StoreKitManagerJNI; notifyUnavailableRestore is an extra method beyond that interface.
     */
    public native void notifyProductsLoaded(ProductInfo[] products);
    public native void notifyPurchaseSuccess(String sku, String orderId, String token, boolean consumable);
    public native void notifyPurchaseCancelled(String sku);
    public native void notifyPurchaseFailure(String message);
    public native void notifyUnavailablePurchase(String sku);
    public native void notifyUnavailableRestore();
}
