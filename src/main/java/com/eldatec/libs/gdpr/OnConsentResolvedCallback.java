package com.eldatec.libs.gdpr;

/**
 * Called once the consent status is known (anything but Unknown).
 */
public interface OnConsentResolvedCallback {
    void onConsentResolved(GDPRHelper.ConsentStatus status);
}
