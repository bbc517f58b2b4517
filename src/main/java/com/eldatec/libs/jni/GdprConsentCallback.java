/*
 * Forwards a GDPR consent status to GDPRBinding.onConsentCallback as its ordinal, so the receiver
 * depends on the ConsentStatus declaration order. The mode fixed at construction selects the
 * switch branch in notifyConsentStatus.
 */
package com.eldatec.libs.jni;

import com.eldatec.libs.gdpr.GDPRHelper;

/** Forwards a consent status to GDPRBinding.onConsentCallback. */
public final class GdprConsentCallback {
    public final int mode;

    public GdprConsentCallback(int mode) {
        this.mode = mode;
    }

    public final void notifyConsentStatus(GDPRHelper.ConsentStatus status) {
        switch (this.mode) {
            case 0: {
                GDPRBinding.onConsentCallback(status.ordinal());
                break;
            }
            default: {
                GDPRBinding.onConsentCallback(status.ordinal());
                break;
            }
        }
    }
}
