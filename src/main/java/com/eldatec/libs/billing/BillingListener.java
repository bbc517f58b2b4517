package com.eldatec.libs.billing;

/**
 * Results of the billing manager, delivered on the main thread.
 */
public interface BillingListener
{
    enum PurchaseResult
    {
        SUCCESS,
        SKU_INVALID,
        FAILED,
        PRODUCT_ALREADY_OWNED,
        RECEIPT_INVALID,
        USER_CANCELED,
        PURCHASE_PENDING
    }

    void onProductsUpdateFinished(boolean success);

    void onPurchasesUpdateFinished(boolean success);

    void onBillingStarted(boolean success);

    void onPurchaseFinished(PurchaseInfo purchaseInfo, PurchaseResult result);

    /**
     * Listeners of the older form take the product id alone.
     */
    default void onConsumeFinished(ConsumeInfo consumeInfo, boolean success)
    {
        onConsumeFinished(consumeInfo.getProductId(), success);
    }

    default void onConsumeFinished(String productId, boolean success)
    {
    }

    void onCancelProduct(String productId);

    void onSubscriptionExpirationUpdated(PurchaseInfo purchaseInfo);

    void onRefundProduct(String productId);

    void onException(Exception e);
}
