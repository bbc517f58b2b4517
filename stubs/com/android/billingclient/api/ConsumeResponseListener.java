/* Stand-in for Google Play Billing's com.android.billingclient.api. ConsumeResponseListener (not the real SDK). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
