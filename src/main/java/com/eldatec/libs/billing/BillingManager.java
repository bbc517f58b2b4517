/*
 * Wraps one BillingClient connection for in-app products. The constructor starts the connection
 * and reports setup through onBillingStarted. updateProductsList loads the product details that
 * requestPurchase and receipts look up, and updatePurchasesList reloads the owned purchases.
 * Purchases from a purchase flow (onPurchasesUpdated) and from the owned-purchase query pass the
 * same checks: the signature against the public key, then the receipt validator for listed
 * products not yet verified. accept() keeps, broadcasts and acknowledges those that pass.
 * consumeProduct finds only purchases kept this way.
 */
package com.eldatec.libs.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.eldatec.libs.billing.google.Security;
import com.eldatec.libs.billing.google.verifier.ReceiptValidator;
import com.eldatec.libs.billing.google.verifier.ReceiptVerifierBody;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import billing.BillingType;

/**
 * Google Play billing for the game: loads the products, runs purchase flows, lists the owned
 * purchases and consumes them. A purchase counts only when its signature verifies with the
 * public key and, for the products named in withGoogle, the receipt-verification server confirms
 * it; otherwise it is RECEIPT_INVALID (or stays unverified until the server can answer).
 * Results reach the listener on the main thread.
 */
public class BillingManager implements PurchasesUpdatedListener
{
    private static final String TAG = "BillingManager";
    /**
     * Sent through LocalBroadcastManager for every purchase that passed every check.
     */
    public static final String ACTION_PURCHASED = "com.eldatec.libs.billing.ACTION_PURCHASED";

    private static BillingManager instance;

    private final Activity activity;
    private final BillingListener listener;
    private final boolean debug;
    /**
     * Product ids to query, all as INAPP.
     */
    private final List<String> products;
    /**
     * The key that Security.verifyPurchase checks each purchase signature against.
     */
    private final String publicKey;
    /**
     * May be null; then no product goes to the receipt server.
     */
    private final List<String> verifiedProducts;
    /**
     * Optional, like the provider below; without one, the receipt carries null in its place.
     */
    private final PayloadBuilder payloadBuilder;
    private final CustomPlayerIdProvider customPlayerIdProvider;
    private final BillingClient billingClient;
    /**
     * Its isVerified answer decides whether a listed product still needs the server, and
     * consumeProduct tells it when a verified token is consumed.
     */
    private final ReceiptValidator validator;

    /**
     * Replaced as a whole on each successful product query. Until the first one, getProductDetails
     * finds nothing, so every requestPurchase ends as SKU_INVALID.
     */
    private List<ProductDetails> productDetails = new ArrayList<ProductDetails>();
    /**
     * Null until a product load succeeds; getProductsList returns it as is.
     */
    private List<ProductInfo> productsInfoList = null;
    /**
     * Owned purchases that passed every check, from the last refresh and the verified flows since.
     */
    private final List<Purchase> purchasedItems = new ArrayList<Purchase>();
    /**
     * Product of the last purchase request. Failure reports use it when the store returns no
     * purchase.
     */
    private String currentProductId = "";
    /**
     * Set only by accept(); nothing here resets it.
     */
    private boolean payingUser = false;

    BillingManager(BillingManagerBuilder builder)
    {
        this.activity = builder.settings.getActivity();
        this.listener = builder.settings.getListener();
        this.debug = builder.debug;
        this.products = builder.products;
        this.publicKey = builder.publicKey;
        this.verifiedProducts = builder.verifiedProducts;
        this.payloadBuilder = builder.payloadBuilder;
        this.customPlayerIdProvider = builder.customPlayerIdProvider;
        this.validator = new ReceiptValidator(activity, BillingManagerSettings.receiptVerifierAddress,
                BillingManagerSettings.receiptVerifierKey);
        // setListener(this) sends purchase-flow results to onPurchasesUpdated. Enabling pending
        // one-time purchases lets PENDING states arrive, which handlePurchase reports.
        this.billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // Set before the connection starts, replacing any earlier manager.
        instance = this;
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                log("Billing setup finished: " + billingResult.getResponseCode());
                // Any code but OK counts as a failed start.
                listener.onBillingStarted(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // Only logged; this class does not reconnect.
                log("Billing service disconnected");
            }
        });
    }

    /**
     * The manager built last, or null before any.
     */
    public static BillingManager getInstance()
    {
        return instance;
    }

    /**
     * True once a purchase passed every check in this session.
     */
    public boolean isPayingUser()
    {
        return payingUser;
    }

    public boolean checkIfBillingIsAvailable()
    {
        return billingClient.isReady();
    }

    public List<ProductInfo> getProductsList()
    {
        return productsInfoList;
    }

    public List<PurchaseInfo> getPurchases()
    {
        // A new list of converted entries on each call, so callers cannot change purchasedItems
        // through it.
        List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
        for(Purchase purchase : purchasedItems)
        {
            purchases.add(toPurchaseInfo(purchase));
        }
        return purchases;
    }

    public void updateProductsList()
    {
        // With no products configured, no query is made: an empty list is stored and success is
        // reported at once.
        if(products.isEmpty())
        {
            productsInfoList = new ArrayList<ProductInfo>();
            listener.onProductsUpdateFinished(true);
            return;
        }
        List<QueryProductDetailsParams.Product> query = new ArrayList<QueryProductDetailsParams.Product>();
        for(String product : products)
        {
            query.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(query).build(),
                (billingResult, detailsList) -> {
                    boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    if(success)
                    {
                        // Copies the returned list. On failure the previous details and info list
                        // stay as they were.
                        productDetails = new ArrayList<ProductDetails>(detailsList);
                        productsInfoList = new ArrayList<ProductInfo>();
                        for(ProductDetails details : productDetails)
                        {
                            productsInfoList.add(toProductInfo(details));
                        }
                    }
                    log("Products loaded: " + billingResult.getResponseCode());
                    listener.onProductsUpdateFinished(success);
                });
    }

    /**
     * Lists the owned purchases again. Those whose signature fails are left out; those still
     * waiting for the server are checked now and reported through onPurchaseFinished.
     */
    public void updatePurchasesList()
    {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    if(success)
                    {
                        // Cleared only on success, so a failed query leaves the last list in
                        // place.
                        purchasedItems.clear();
                        for(Purchase purchase : purchases)
                        {
                            // Pending and other states are skipped here and not reported.
                            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                            if(!Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature()))
                            {
                                Log.w(TAG, "Purchase signature verification failed; not adding " + getSku(purchase));
                                // One bad signature makes the whole refresh report false, but the
                                // remaining purchases are still handled.
                                success = false;
                            }
                            else if(needsServerCheck(purchase))
                            {
                                // The server's answer comes through onPurchaseFinished, apart from
                                // the success flag reported below.
                                verifyWithServer(purchase);
                            }
                            else
                            {
                                // Purchases already verified, or not listed for the server, are
                                // kept without an onPurchaseFinished call.
                                accept(purchase);
                            }
                        }
                    }
                    listener.onPurchasesUpdateFinished(success);
                });
    }

    public void requestPurchase(String sku, Activity activity, String pricePoint, Map<String, String> extraParams)
    {
        ProductDetails details = getProductDetails(sku);
        if(details == null)
        {
            // A sku missing from the loaded details is refused before any flow launches, and
            // currentProductId stays unchanged.
            listener.onPurchaseFinished(new PurchaseInfo(sku, null, null), BillingListener.PurchaseResult.SKU_INVALID);
            return;
        }
        currentProductId = sku;
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        // A launch that returns OK reports nothing here; the outcome arrives later in
        // onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            // Mapped by toPurchaseResult: for example ITEM_ALREADY_OWNED gives
            // PRODUCT_ALREADY_OWNED, and an unlisted code gives FAILED.
            listener.onPurchaseFinished(new PurchaseInfo(sku, null, null), toPurchaseResult(result.getResponseCode()));
        }
    }

    public void consumeProduct(final String sku)
    {
        // Only purchases kept by accept() can be consumed.
        final Purchase purchase = getPurchase(sku);
        if(purchase == null)
        {
            // Reports failure with a null token when no kept purchase matches.
            listener.onConsumeFinished(new ConsumeInfo(sku, null), false);
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> {
                    boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    if(success)
                    {
                        // Removed only on success, so getPurchases stops listing it. Consuming the
                        // same sku again then fails at once unless another purchase of it is kept.
                        purchasedItems.remove(purchase);
                        validator.consumeVerifiedPurchase(purchaseToken);
                    }
                    log("Consumed " + sku + ": " + billingResult.getResponseCode());
                    listener.onConsumeFinished(new ConsumeInfo(sku, purchaseToken), success);
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        int code = billingResult.getResponseCode();
        log("Purchase flow finished: " + code);
        if(code != BillingClient.BillingResponseCode.OK || purchases == null)
        {
            // An OK without purchases bought nothing.
            listener.onPurchaseFinished(new PurchaseInfo(currentProductId, null, null),
                    purchases == null && code == BillingClient.BillingResponseCode.OK
                            ? BillingListener.PurchaseResult.FAILED : toPurchaseResult(code));
            return;
        }
        // Each purchase is checked on its own and gets its own result.
        for(Purchase purchase : purchases)
        {
            handlePurchase(purchase);
        }
    }

    private void handlePurchase(Purchase purchase)
    {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {
            // Reported without any check and not kept. A later refresh picks it up once its state
            // is PURCHASED.
            listener.onPurchaseFinished(toPurchaseInfo(purchase), BillingListener.PurchaseResult.PURCHASE_PENDING);
        }
        else if(!Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature()))
        {
            // Not kept and not acknowledged.
            listener.onPurchaseFinished(toPurchaseInfo(purchase), BillingListener.PurchaseResult.RECEIPT_INVALID);
        }
        else if(needsServerCheck(purchase))
        {
            verifyWithServer(purchase);
        }
        else
        {
            accept(purchase);
            listener.onPurchaseFinished(toPurchaseInfo(purchase), BillingListener.PurchaseResult.SUCCESS);
        }
    }

    private boolean needsServerCheck(Purchase purchase)
    {
        // Needs all three: a non-null list, the sku in it, and a token the validator has not yet
        // verified. Once verified, later refreshes accept the purchase directly.
        return verifiedProducts != null && verifiedProducts.contains(getSku(purchase))
                && !validator.isVerified(purchase.getPurchaseToken());
    }

    private void verifyWithServer(final Purchase purchase)
    {
        validator.verifyReceipt(toReceipt(purchase), new ReceiptValidator.ReceiptValidatorListener()
        {
            @Override
            public void onValidReceipt(ReceiptVerifierBody receipt)
            {
                // Kept before success is reported, so the listener already sees it in
                // getPurchases.
                accept(purchase);
                listener.onPurchaseFinished(toPurchaseInfo(purchase), BillingListener.PurchaseResult.SUCCESS);
            }

            @Override
            public void onInvalidReceipt(ReceiptVerifierBody receipt)
            {
                // Not kept and not acknowledged.
                listener.onPurchaseFinished(toPurchaseInfo(purchase), BillingListener.PurchaseResult.RECEIPT_INVALID);
            }

            @Override
            public void onException(Exception e)
            {
                // No purchase result is sent. The purchase stays unaccepted, and the next refresh
                // checks it again.
                listener.onException(e);
            }
        });
    }

    /**
     * Keeps a purchase that passed every check and acknowledges it with the store.
     */
    private void accept(Purchase purchase)
    {
        payingUser = true;
        // Skips a purchase already in the list.
        if(!purchasedItems.contains(purchase)) purchasedItems.add(purchase);
        // Sent on each accept, including refreshes that list a purchase that is already kept.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ACTION_PURCHASED));
        // Acknowledged only while unacknowledged; the store's answer is only logged.
        if(!purchase.isAcknowledged())
        {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    billingResult -> log("Acknowledged " + getSku(purchase) + ": " + billingResult.getResponseCode()));
        }
    }

    private ReceiptVerifierBody toReceipt(Purchase purchase)
    {
        // The currency comes from the loaded details and is empty when the product was not loaded.
        ProductDetails details = getProductDetails(getSku(purchase));
        ProductDetails.OneTimePurchaseOfferDetails offer = details != null ? details.getOneTimePurchaseOfferDetails() : null;
        return new ReceiptVerifierBody(
                purchase.getDeveloperPayload(),
                BillingClient.ProductType.INAPP,
                purchase.getOrderId() != null ? purchase.getOrderId() : "",
                purchase.getOriginalJson(),
                purchase.getPackageName(),
                purchase.getSignature(),
                getSku(purchase),
                purchase.getPurchaseToken(),
                offer != null ? offer.getPriceCurrencyCode() : "",
                getUdid(),
                "",
                null,
                Build.MODEL,
                payloadBuilder != null ? payloadBuilder.onPayloadRequested() : null,
                customPlayerIdProvider != null ? customPlayerIdProvider.onCustomPlayerIdRequested() : null);
    }

    /**
     * SHA-1 of the device's ANDROID_ID, in hex.
     */
    private String getUdid()
    {
        // Any exception gives "".
        try
        {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // String.valueOf turns a null ANDROID_ID into the text "null", which is then hashed.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(androidId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for(byte b : digest)
            {
                // Two lowercase hex digits per byte, so the 20-byte SHA-1 gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private ProductDetails getProductDetails(String sku)
    {
        for(ProductDetails details : productDetails)
        {
            // The first detail with a matching id wins.
            if(details.getProductId().equals(sku)) return details;
        }
        return null;
    }

    private Purchase getPurchase(String sku)
    {
        for(Purchase purchase : purchasedItems)
        {
            // The first kept purchase whose first product matches.
            if(getSku(purchase).equals(sku)) return purchase;
        }
        return null;
    }

    private static String getSku(Purchase purchase)
    {
        List<String> products = purchase.getProducts();
        // Only the first product id counts; a purchase with no products gives "".
        return products.isEmpty() ? "" : products.get(0);
    }

    private static PurchaseInfo toPurchaseInfo(Purchase purchase)
    {
        return new PurchaseInfo(getSku(purchase), purchase.getOrderId(), purchase.getPurchaseToken());
    }

    private static ProductInfo toProductInfo(ProductDetails details)
    {
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        // Without a one-time offer, the price and currency are "" and the micros are 0.
        return new ProductInfo(
                details.getProductId(),
                offer != null ? offer.getFormattedPrice() : "",
                offer != null ? offer.getPriceAmountMicros() : 0L,
                details.getTitle(),
                offer != null ? offer.getPriceCurrencyCode() : "",
                BillingType.IN_APP);
    }

    private static BillingListener.PurchaseResult toPurchaseResult(int responseCode)
    {
        switch(responseCode)
        {
            case BillingClient.BillingResponseCode.OK:
                return BillingListener.PurchaseResult.SUCCESS;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return BillingListener.PurchaseResult.USER_CANCELED;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return BillingListener.PurchaseResult.SKU_INVALID;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return BillingListener.PurchaseResult.PRODUCT_ALREADY_OWNED;
            // Every code not listed above maps to FAILED.
            default:
                return BillingListener.PurchaseResult.FAILED;
        }
    }

    private void log(String message)
    {
        // Logs only in debug builds of this manager.
        if(debug) Log.d(TAG, message);
    }
}
