/*
 * Exposes the billing listener's sessionUserId field through StringSupplier, reading the field
 * anew on each get() call so later assignments are seen.
 */
package com.eldatec.libs.jni;

import suppliers.StringSupplier;

/** Supplies the billing listener's session user ID. */
public final class BillingSkuSupplier extends StringSupplier {
    public final BillingListenerWrapper billingListener;

    public BillingSkuSupplier(BillingListenerWrapper listener) {
        this.billingListener = listener;
    }

    @Override
    public final String get() {
        return this.billingListener.sessionUserId;
    }
}
