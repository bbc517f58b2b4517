/*
 * Receives GDPR helper updates. With mode 0 it only writes a debug log; with any other mode it
 * forwards the consent status or the should-ask flag to GDPRBinding. The mode is fixed at
 * construction.
 */
package com.eldatec.libs.jni;

import android.util.Log;

import com.eldatec.libs.gdpr.GDPRHelper;
import com.eldatec.libs.gdpr.OnShouldAskForConsentListener;

/**
 * GDPR consent listener: mode 0 only logs updates, any other mode forwards them to GDPRBinding.
 */
public final class GdprConsentListener implements OnShouldAskForConsentListener {
    @Override
    public final void gdprConsentStatusUpdated(GDPRHelper.ConsentStatus status) {
        switch (this.mode) {
            case 0: Log.d("GDPRHelper", "Consent Status updated"); break;
            // Passes the enum's ordinal, so GDPRBinding depends on the ConsentStatus declaration
            // order.
            default: GDPRBinding.onGDPRConsentStatusUpdated(status.ordinal()); break;
        }
    }

    @Override
    public final void shouldAskForConsentUpdated(boolean shouldAskForConsent) {
        switch (this.mode) {
            case 0: Log.d("GDPRHelper", "shouldAskForConsent updated"); break;
            default: GDPRBinding.onShouldAskForConsentUpdated(shouldAskForConsent); break;
        }
    }

    public final int mode;

    public GdprConsentListener(int mode) {
        this.mode = mode;
    }
}
