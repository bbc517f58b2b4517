package com.eldatec.libs.billing;

/**
 * The product a consume request was for, and the token consumed (null when none was found).
 */
public class ConsumeInfo
{
    private final String productId;
    private final String token;

    public ConsumeInfo(String productId, String token)
    {
        this.productId = productId;
        this.token = token;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getToken()
    {
        return token;
    }
}
