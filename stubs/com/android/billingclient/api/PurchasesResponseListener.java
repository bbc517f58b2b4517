/* Stand-in for Google Play Billing's com.android.billingclient.api. PurchasesResponseListener (not the real SDK). */
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
