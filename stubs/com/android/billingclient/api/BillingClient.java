/* Stand-in for Google Play Billing's com.android.billingclient.api. BillingClient (not the real SDK). It answers unpaid: products
   load with their details, nothing is owned, and a purchase flow ends as not bought
   (USER_CANCELED). Only test code (PaidStore, among the tests) can make it paid. Callbacks arrive on
   the main thread. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real library needs it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the real client, which binds to the Play Store and can fail or later disconnect, this
     * one always reports OK on the next main-loop turn and never calls
     * onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        try {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(detailsJson(product).toString()));
            }
        } catch (JSONException e) {
            main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.ERROR), new ArrayList<>()));
            return;
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> owned;
        synchronized (PlayStoreStandIn.class) {
            owned = ProductType.INAPP.equals(params.getProductType()) ? new ArrayList<>(PlayStoreStandIn.OWNED) : new ArrayList<>();
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the real flow; only the
     * first product is read, and OK is returned even when the flow then ends as canceled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final Purchase paid;
        synchronized (PlayStoreStandIn.class) {
            paid = PlayStoreStandIn.PAID.remove(productId);
            if (paid != null) PlayStoreStandIn.OWNED.add(paid);
        }
        main.post(() -> {
            if (paid == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(paid);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onConsumeResponse(disconnected(), params.getPurchaseToken()));
            return;
        }
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PlayStoreStandIn.class) {
            for (Iterator<Purchase> it = PlayStoreStandIn.OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult consumed = result(code);
        main.post(() -> responseListener.onConsumeResponse(consumed, params.getPurchaseToken()));
    }

    /**
     * Only checks that the token is owned; unlike the real call, nothing is recorded as
     * acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PlayStoreStandIn.class) {
            for (Purchase purchase : PlayStoreStandIn.OWNED) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) code = BillingResponseCode.OK;
            }
        }
        final BillingResult acknowledged = ready ? result(code) : disconnected();
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(acknowledged));
    }

    /** Details of a product as the store lists it; the stand-in has no price list, so it is free. */
    private static JSONObject detailsJson(QueryProductDetailsParams.Product product) throws JSONException {
        JSONObject json = new JSONObject()
                .put("productId", product.getProductId())
                .put("type", product.getProductType())
                .put("title", product.getProductId())
                .put("name", product.getProductId());
        if (ProductType.INAPP.equals(product.getProductType())) {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            Currency currency = format.getCurrency();
            json.put("oneTimePurchaseOfferDetails", new JSONObject()
                    .put("priceAmountMicros", 0L)
                    .put("priceCurrencyCode", currency != null ? currency.getCurrencyCode() : "")
                    .put("formattedPrice", format.format(0)));
        }
        return json;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
