package com.eldatec.libs.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the options of a billing manager; build() creates it and starts its connection.
 */
public class BillingManagerBuilder
{
    final BillingManagerSettings settings;
    boolean debug;
    List<String> products = new ArrayList<String>();
    String publicKey = "";
    List<String> verifiedProducts = new ArrayList<String>();
    PayloadBuilder payloadBuilder;
    CustomPlayerIdProvider customPlayerIdProvider;

    public BillingManagerBuilder(BillingManagerSettings settings)
    {
        this.settings = settings;
    }

    public BillingManagerBuilder withDebug(boolean debug)
    {
        this.debug = debug;
        return this;
    }

    public BillingManagerBuilder withProducts(List<String> products)
    {
        this.products = products;
        return this;
    }

    /**
     * Google Play: purchase signatures are checked with publicKey, and the purchases of the given
     * products also with the receipt-verification server.
     */
    public BillingManagerBuilder withGoogle(String publicKey, List<String> ids)
    {
        this.publicKey = publicKey;
        this.verifiedProducts = ids;
        return this;
    }

    public BillingManagerBuilder withPayloadBuilder(PayloadBuilder payloadBuilder)
    {
        this.payloadBuilder = payloadBuilder;
        return this;
    }

    public BillingManagerBuilder withCustomPlayerId(CustomPlayerIdProvider customPlayerIdProvider)
    {
        this.customPlayerIdProvider = customPlayerIdProvider;
        return this;
    }

    public BillingManager build()
    {
        return new BillingManager(this);
    }
}
