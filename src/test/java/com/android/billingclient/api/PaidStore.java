package com.android.billingclient.api;

/** Test-only: sets the Play Billing stand-in to paid, and back. */
public final class PaidStore {
    private PaidStore() {}

    /** The next purchase flow of the purchase's product ends bought, with this purchase. */
    public static void pay(Purchase purchase) {
        synchronized (PlayStoreStandIn.class) {
            for (String product : purchase.getProducts()) PlayStoreStandIn.PAID.put(product, purchase);
        }
    }

    /** Back to unpaid, owning nothing. */
    public static void reset() {
        synchronized (PlayStoreStandIn.class) {
            PlayStoreStandIn.PAID.clear();
            PlayStoreStandIn.OWNED.clear();
        }
    }
}
