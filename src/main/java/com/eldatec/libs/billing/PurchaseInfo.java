package com.eldatec.libs.billing;

/**
 * A purchase as the listener sees it: product, order and the store's purchase token.
 */
public class PurchaseInfo
{
    private final String sku;
    private final String orderId;
    private final String token;

    public PurchaseInfo(String sku, String orderId, String token)
    {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    public String getSku()
    {
        return sku;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getToken()
    {
        return token;
    }
}
