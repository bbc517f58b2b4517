package com.eldatec.libs.gdpr;

/**
 * Told of every change of the consent status and of whether consent still has to be asked.
 */
public interface OnShouldAskForConsentListener {
    void gdprConsentStatusUpdated(GDPRHelper.ConsentStatus status);

    void shouldAskForConsentUpdated(boolean shouldAskForConsent);
}
