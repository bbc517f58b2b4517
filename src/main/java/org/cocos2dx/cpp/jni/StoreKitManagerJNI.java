/*
 * Declares the store calls the native game makes (registering products, starting a session,
 * buying, restoring) plus the notify callbacks that BillingListenerWrapper implements as native
 * methods to send results back.
 */
package org.cocos2dx.cpp.jni;

import com.eldatec.libs.billing.ProductInfo;

public interface StoreKitManagerJNI {
    void registerProduct(String sku, boolean consumable);
    void clearPurchases();
    void startSession(String userId, boolean payingUser);
    void requestPurchase(String sku, String source);
    void requestData();
    void restorePurchases();
    boolean isStarted();

    void notifyProductsLoaded(ProductInfo[] productInfos);
    void notifyPurchaseSuccess(String sku, String orderId, String token, boolean restored);
    void notifyPurchaseFailure(String message);
    void notifyPurchaseCancelled(String sku);
    void notifyUnavailablePurchase(String sku);
}
