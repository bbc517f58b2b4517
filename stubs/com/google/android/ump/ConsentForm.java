/* Stand-in for com.google.android.ump.ConsentForm (Google UMP, not the real SDK): a plain dialog with
   "Consent" and "Do not consent"; the choice is written as IAB TCF data to the default
   SharedPreferences and the dismissed listener runs. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("This game and its partners use data to show ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> decide(activity, true, listener))
                .setNegativeButton("Do not consent", (d, w) -> decide(activity, false, listener))
                .show();
    }

    private static void decide(Activity activity, boolean granted, OnConsentFormDismissedListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit()
                .putString("IABTCF_PurposeConsents", granted ? "1111111111" : "0000000000")
                .putString("IABTCF_AddtlConsent", granted ? "2~1301~dv." : "2~~dv.")
                .apply();
        listener.onConsentFormDismissed(null);
    }
}
