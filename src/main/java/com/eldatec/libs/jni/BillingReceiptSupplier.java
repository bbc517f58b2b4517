/*
 * Exposes the billing listener's receipt payload through MapSupplier; each get() call asks the
 * listener again, and nothing is cached here.
 */
package com.eldatec.libs.jni;

import java.util.Map;

import suppliers.MapSupplier;

/** Supplies the billing listener's receipt payload map. */
public final class BillingReceiptSupplier extends MapSupplier {
    public final BillingListenerWrapper billingListener;

    public BillingReceiptSupplier(BillingListenerWrapper listener) {
        this.billingListener = listener;
    }

    @Override
    public final Map get() {
        return this.billingListener.getReceiptPayload();
    }
}
