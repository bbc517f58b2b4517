/*
 * Declares the in-app store operations driven from native code: session start and product
 * registration, then purchase, consumption and restore requests. It also declares the notify
 * methods that report the loaded products and each purchase outcome by product id.
 */
package com.eldatec.libs.jni;

import com.eldatec.libs.billing.ProductInfo;

import java.util.Map;

public interface StoreKitManagerJNI {

    boolean isStarted();

    void startSession(String playerId, boolean debug);

    void registerProduct(String productId, boolean consumable);

    void consumeProduct(String productId);

    void consumeAllPurchases();

    void clearPurchases();

    void requestData();

    void requestPurchase(String productId, String uniquePurchaseId);

    void restorePurchases();

    Map<String, String> getReceiptPayload();

    void notifyProductsLoaded(ProductInfo[] productInfoList);

    /**
     * Reports a completed purchase with its receipt and transaction id, plus whether the product
     * is consumable.
     */
    void notifyPurchaseSuccess(String productId, String receipt,
                               String transactionId, boolean consumable);

    void notifyPurchaseFailure(String productId, String error);

    void notifyUnavailablePurchase(String productId);

    void notifyPurchaseCancelled(String productId);

}
