/*
 * Bridges a native caller to the Java billing library: native code registers products, starts a
 * session and requests purchases, consumes or restores, while the billing library's callbacks are
 * forwarded back through the native notify methods. Requests and callbacks are handed to the UI
 * thread, where the shared fields (billingStarted, the pending map, the manager) are read and
 * written. Startup runs as a chain: startSession builds the manager, a successful onBillingStarted
 * marks billing started and asks for products, and onProductsUpdateFinished then asks for
 * purchases. Each purchase refresh either consumes one pending consumable or notifies owned
 * non-consumables, and consume callbacks refresh again until no registered consumable remains.
 */
package com.eldatec.libs.jni;

import android.app.Activity;
import android.widget.Toast;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.billing.BillingListener;
import com.eldatec.libs.billing.BillingManager;
import com.eldatec.libs.billing.BillingManagerBuilder;
import com.eldatec.libs.billing.BillingManagerSettings;
import com.eldatec.libs.billing.ConsumeInfo;
import com.eldatec.libs.billing.CustomPlayerIdProvider;
import com.eldatec.libs.billing.PayloadBuilder;
import com.eldatec.libs.billing.ProductInfo;
import com.eldatec.libs.billing.PurchaseInfo;
import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.util.ConnectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BillingListenerWrapper implements BillingListener, StoreKitManagerJNI
{

    private BillingManager billingManager;
    /**
     * Keyed by sku, so a second pending purchase of the same sku replaces the first; entries are
     * added just before a consume request and removed in onConsumeFinished.
     */
    private Map<String, PurchaseInfo> pendingConsumablePurchases = new HashMap<String, PurchaseInfo>();
    private Activity activity;
    private AnalyticsManagerWrapper analyticsWrapper;

    /**
     * Read lazily by the player-id provider built in startBilling, so the value seen is the one
     * stored at the time the manager asks.
     */
    private String userId = "";
    private boolean payingUser = false;
    /**
     * When true, each purchase refresh consumes the first owned purchase instead of notifying,
     * repeating until the list is empty.
     */
    private boolean cleanup = false;
    /**
     * Set true only on the UI thread, after a successful onBillingStarted with a manager present;
     * most requests and callbacks do nothing or report unavailability until then.
     */
    private boolean billingStarted = false;
    private boolean debug;
    private String publicKey;

    private List<String> productsIds;
    /**
     * Filled only through registerProduct, so every sku here is also in productsIds; both lists
     * allow duplicates.
     */
    private List<String> consumableProductsIds;

    public BillingListenerWrapper(Activity activity, AnalyticsManagerWrapper analyticsWrapper, String publicKey, boolean debug)
    {
        this.activity = activity;
        this.analyticsWrapper = analyticsWrapper;
        this.publicKey = publicKey;
        this.debug = debug;
        this.productsIds = new LinkedList<String>();
        this.consumableProductsIds = new LinkedList<String>();
        this.billingStarted = false;
        this.cleanup = false;
    }

    public BillingManager getBillingManager()
    {
        return billingManager;
    }

    @Override
    public void registerProduct(final String sku, final boolean consumable)
    {
        // Register every sku before startSession, because the builder receives productsIds when
        // the manager is built.
        Logger.info("Registered product: " + sku + ".");
        this.productsIds.add(sku);
        if(consumable) this.consumableProductsIds.add(sku);
    }

    @Override
    public void startSession(final String userId, final boolean isPayingUser)
    {
        this.payingUser = isPayingUser;
        this.userId = userId;
        // Each call made before billing has started builds a new manager and replaces the previous
        // one; once started, only userId and payingUser change.
        startBilling();
    }

    @Override
    public void requestPurchase(final String sku, final String pricePoint)
    {
        Logger.info("Requested purchase: " + sku + " at " + pricePoint + ".");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // billingStarted is checked first so the manager is not touched while it may still
                // be null (for example when analytics was unavailable at start).
                if(billingStarted && billingManager.checkIfBillingIsAvailable())
                {
                    BillingListenerWrapper.this.billingManager.requestPurchase(sku, activity, pricePoint, Collections.EMPTY_MAP);
                }
                else
                {
                    notifyUnavailablePurchase(sku);
                }
            }
        });
    }

    @Override
    public void consumeProduct(final String productId)
    {
        Logger.info("Consume product: " + productId + ".");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(billingStarted && billingManager.checkIfBillingIsAvailable())
                {
                    billingManager.consumeProduct(productId);
                }
                else
                {
                    notifyUnavailablePurchase(productId);
                }
            }
        });
    }

    @Override
    public void requestData()
    {
        Logger.info("Requested Billing data.");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Before start, a data request retries the whole start instead of reporting
                // failure, which recovers from a failed start or missing analytics.
                if(billingStarted)
                {
                    billingManager.updateProductsList();
                }
                else
                {
                    startBilling();
                }
            }
        });
    }

    @Override
    public void restorePurchases()
    {
        Logger.info("Restored purchases.");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Restoring checks network connectivity rather than checkIfBillingIsAvailable,
                // unlike purchase and consume.
                if(billingStarted && ConnectionUtils.isConnected(BillingListenerWrapper.this.activity))
                {
                    billingManager.updatePurchasesList();
                }
                else
                {
                    notifyUnavailableRestore();
                }
            }
        });
    }

    @Override
    public void onProductsUpdateFinished(final boolean success)
    {
        Logger.info("Finished updating products (" + (success ? "success" : "failure") + ")");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(billingStarted)
                {
                    List<ProductInfo> productList = billingManager.getProductsList();
                    if(productList != null)
                    {
                        notifyProductsLoaded(productList);
                    }
                    // Purchases are refreshed even when the product list is null, continuing the
                    // start chain.
                    billingManager.updatePurchasesList();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdateFinished(final boolean success)
    {
        Logger.info("Finished updating purchases (" + (success ? "success" : "failure") + ")");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(billingStarted)
                {
                    List<PurchaseInfo> purchases = billingManager.getPurchases();
                    if(purchases == null)
                    {
                        Logger.info("No pending purchases.");
                        return;
                    }

                    if(cleanup)
                    {
                        cleanup(purchases);
                        return;
                    }

                    // Consume one pending consumable at a time; its consume callback refreshes the list again
                    for(PurchaseInfo purchaseInfo : purchases)
                    {
                        // Example: owned [A consumable, B non-consumable] makes this loop store
                        // and consume A and return; onConsumeFinished notifies A and refreshes,
                        // and only when no registered consumable remains does the next loop notify
                        // B.
                        if(isRegistered(purchaseInfo) && isConsumable(purchaseInfo))
                        {
                            Logger.info("Consuming pending purchase: " + purchaseInfo.getSku());
                            pendingConsumablePurchases.put(purchaseInfo.getSku(), purchaseInfo);
                            billingManager.consumeProduct(purchaseInfo.getSku());
                            return;
                        }
                    }

                    for(PurchaseInfo purchaseInfo : purchases)
                    {
                        // Every refresh notifies each owned registered non-consumable again, so
                        // the native side can receive the same purchase more than once;
                        // unregistered skus are ignored.
                        if(isRegistered(purchaseInfo) && !isConsumable(purchaseInfo))
                        {
                            Logger.info("Notifying purchase: " + purchaseInfo.getSku());
                            notifyPurchaseSuccess(purchaseInfo);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBillingStarted(final boolean success)
    {
        // Repeated start callbacks are ignored once started; a failed start leaves billingStarted
        // false, so a later requestData or startSession rebuilds the manager.
        if(!billingStarted)
        {
            Logger.info("Billing started (" + (success ? "success" : "failure") + ")");
            this.activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if(success && billingManager != null)
                    {
                        billingStarted = success;
                        billingManager.updateProductsList();
                    }
                }
            });
        }
    }

    @Override
    public void onPurchaseFinished(final PurchaseInfo purchaseInfo, final PurchaseResult result)
    {
        Logger.info("Purchase finished (" + (purchaseInfo != null ? purchaseInfo.getSku() : null) + ") with result: " +
                result);
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Success is not notified here; the purchase refresh sends it, after consuming the
                // sku first if it is a registered consumable.
                if(result == PurchaseResult.SUCCESS)
                {
                    billingManager.updatePurchasesList();
                }
                else
                {
                    // A null purchaseInfo is reported under the literal "unknown sku".
                    String sku = purchaseInfo != null ? purchaseInfo.getSku() : "unknown sku";
                    notifyPurchaseFailure(result, sku);
                }
            }
        });
    }

    @Override
    public void onConsumeFinished(final ConsumeInfo consumeInfo, final boolean success)
    {
        final String productId = consumeInfo.getProductId();
        Logger.info("Purchase consumed (" + productId + ") (" + (success ? "success" : "failure") + ")");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(billingStarted)
                {
                    // Consumes not started from the purchase refresh, such as consumeProduct or
                    // consumeAllPurchases, are only logged; the list is refreshed either way so
                    // the next pending consumable gets handled.
                    if(pendingConsumablePurchases.containsKey(productId))
                    {
                        PurchaseInfo purchase = pendingConsumablePurchases.get(productId);
                        pendingConsumablePurchases.remove(productId);
                        notifyPurchaseSuccess(purchase);
                    }
                    else
                    {
                        Logger.debug("Could not find purchase related to " + productId);
                    }
                    // The success flag is not checked, so a failed consume still drops the pending
                    // entry, reports success and refreshes.
                    billingManager.updatePurchasesList();
                }
            }
        });
    }

    @Override
    public void onCancelProduct(final String productId)
    {
        Logger.info("Cancelled product (" + productId + ")");
        this.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(billingStarted)
                {
                    notifyPurchaseCancelled(productId);
                }
            }
        });
    }

    @Override
    public void onSubscriptionExpirationUpdated(PurchaseInfo purchaseInfo)
    {

    }

    @Override
    public void onRefundProduct(String s)
    {

    }

    @Override
    public void onException(Exception e)
    {
        Logger.error("Got billing exception", e);
    }

    @Override
    public void clearPurchases()
    {
        consumeAllPurchases();
    }

    @Override
    public void consumeAllPurchases()
    {
        // Works only in debug builds after billing has started; otherwise the call silently does
        // nothing.
        if(billingStarted && debug)
        {
            Logger.info("Consuming all purchases immediately");
            this.activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    List<PurchaseInfo> purchases = billingManager.getPurchases();
                    if(purchases != null)
                    {
                        for(PurchaseInfo purchaseInfo : purchases)
                        {
                            Logger.info("Consuming purchase: " + purchaseInfo.getSku());
                            // Consumes every owned purchase, registered or not and consumable or
                            // not; each completion then triggers its own purchase refresh.
                            billingManager.consumeProduct(purchaseInfo.getSku());
                        }
                    }
                    else
                    {
                        Logger.info("No purchases to consume");
                    }
                }
            });
        }
    }

    @Override
    public boolean isStarted()
    {
        return billingStarted;
    }

    /**
     * Implemented on the native side; this class calls these from the UI thread.
     */
    public native void notifyPurchaseSuccess(String sku, String orderId, String receipt, boolean isAutoRenewing);

    public native void notifyPurchasePending(String sku, String message);

    public native void notifyPurchaseFailure(String sku, String message);

    public native void notifyPurchaseCancelled(String sku);

    public native void notifyProductsLoaded(ProductInfo[] infoArray);

    public native void notifyUnavailablePurchase(String sku);

    public native void notifyUnavailableRestore();

    /**
     * Pulled by the payload builder each time the billing manager requests a receipt payload.
     */
    public native Map<String, String> getReceiptPayload();

    private void notifyProductsLoaded(List<ProductInfo> productList)
    {
        if(productList != null)
        {
            Logger.info("Notifying product list:");
            for(ProductInfo product : productList)
            {
                Logger.info(product.getName() + "/" + product.getSku() + "/" + product.getPrice());
            }
            // Native side receives an array, so the list is copied to one sized to match.
            notifyProductsLoaded(productList.toArray(new ProductInfo[productList.size()]));
        }
        else
        {
            Logger.warn("WARN: got NULL products to notify loading.");
        }
    }

    private void notifyPurchaseSuccess(PurchaseInfo purchaseInfo)
    {
        if(purchaseInfo != null)
        {
            Logger.info("Notifying purchase success: " + purchaseInfo.getSku() + "/" + purchaseInfo.getOrderId());
            // The purchase token is sent as the receipt and the auto-renewing flag is always
            // false.
            notifyPurchaseSuccess(purchaseInfo.getSku(), purchaseInfo.getOrderId(), purchaseInfo.getToken(), false);
        }
        else
        {
            Logger.warn("WARN: got NULL purchase to notify success.");
        }
    }

    private void notifyPurchaseFailure(PurchaseResult result, String sku)
    {
        if(result != null)
        {
            // PRODUCT_ALREADY_OWNED is reported as unavailable and PURCHASE_PENDING as pending
            // rather than failed; SUCCESS or any other unlisted result sends nothing.
            switch(result)
            {
                case USER_CANCELED:
                    notifyPurchaseFailure(sku, "Purchase failed (user canceled).");
                    break;
                case FAILED:
                    notifyPurchaseFailure(sku, "Purchase failed (unknown reason).");
                    break;
                case SKU_INVALID:
                    notifyPurchaseFailure(sku, "Purchase failed (invalid sku).");
                    break;
                case PRODUCT_ALREADY_OWNED:
                    notifyUnavailablePurchase(sku);
                    break;
                case RECEIPT_INVALID:
                    notifyPurchaseFailure(sku, "Purchase failed (invalid receipt).");
                    break;
                case PURCHASE_PENDING:
                    notifyPurchasePending(sku, "Purchase is waiting further action");
                    break;
            }
        }
        else
        {
            Logger.warn("WARN: got NULL purchase result to notify failure.");
        }
    }

    private boolean isConsumable(PurchaseInfo purchaseInfo)
    {
        // Expects a non-null purchase; the check is by sku only.
        return isConsumable(purchaseInfo.getSku());
    }

    private boolean isRegistered(PurchaseInfo purchaseInfo)
    {
        return isRegistered(purchaseInfo.getSku());
    }

    private void startBilling()
    {
        AnalyticsManager analytics = analyticsWrapper.getAnalytics();
        // With no analytics available nothing is built, billingManager keeps its previous value
        // and billingStarted stays false.
        if(!billingStarted && analytics != null)
        {
            BillingManagerSettings settings = new BillingManagerSettings(this.activity, analytics, this);
            // The same productsIds list is passed both as the product list and as the Google sku
            // list, with the public key used for the Google store.
            this.billingManager = new BillingManagerBuilder(settings)
                    .withDebug(debug)
                    .withProducts(productsIds)
                    .withGoogle(this.publicKey, productsIds)
                    .withPayloadBuilder(new PayloadBuilder()
                    {
                        @Override
                        public Map<String, String> onPayloadRequested()
                        {
                            return getReceiptPayload();
                        }
                    })
                    .withCustomPlayerId(new CustomPlayerIdProvider()
                    {
                        @Override
                        public String onCustomPlayerIdRequested()
                        {
                            // Returns the field at request time, so a later startSession changes
                            // the id used without rebuilding.
                            return userId;
                        }
                    }).build();
        }
    }

    private boolean isConsumable(String sku)
    {
        return this.consumableProductsIds.contains(sku);
    }

    private boolean isRegistered(String sku)
    {
        return this.productsIds.contains(sku);
    }

    private void cleanup(List<PurchaseInfo> purchases)
    {
        // An empty list ends the cleanup chain and shows a confirmation toast.
        if(purchases.isEmpty())
        {
            Toast.makeText(this.activity, "Cleaned!", Toast.LENGTH_LONG).show();
            return;
        }
        // Only the first purchase is consumed; its consume callback refreshes purchases, which
        // leads back here for the next one.
        billingManager.consumeProduct(purchases.get(0).getSku());
    }
}
