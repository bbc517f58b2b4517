/* Stand-in for Google Play Billing's com.android.billingclient.api. AcknowledgePurchaseResponseListener (not the real SDK). */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
