/* Stand-in for com.google.android.ump.ConsentInformation (Google UMP, not the real SDK). The consent
   status comes from the IAB TCF data in the default SharedPreferences (written by the stand-in form):
   a stored decision is OBTAINED; without one, consent is REQUIRED in the EEA (the debug geography, or
   the device's country) and NOT_REQUIRED elsewhere. Answers arrive on the main thread. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    final Context context;
    private int status = ConsentStatus.UNKNOWN;
    private boolean formAvailable;

    ConsentInformation(Context context) {
        this.context = context;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Never calls onFailure and ignores the under-age tag, unlike UMP, which fetches consent
        // info over the network, can fail, and honors that tag.
        new Handler(Looper.getMainLooper()).post(() -> {
            int geography = parameters.debugSettings != null ? parameters.debugSettings.getDebugGeography()
                    : ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
            boolean inEea = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                    ? EEA.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT))
                    : geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            if (prefs().contains("IABTCF_PurposeConsents")) {
                status = ConsentStatus.OBTAINED;
            } else {
                status = inEea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
            }
            formAvailable = inEea;
            prefs().edit().putInt("IABTCF_gdprApplies", inEea ? 1 : 0).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public void reset() {
        status = ConsentStatus.UNKNOWN;
        formAvailable = false;
        prefs().edit().remove("IABTCF_gdprApplies").remove("IABTCF_PurposeConsents")
                .remove("IABTCF_AddtlConsent").apply();
    }
}
