/*
 * Bridges a consent helper to native code. finishInit builds the helper from coreActivity and
 * wires Java callbacks that forward consent results and status changes to the native methods. The
 * other static methods query or change consent through GDPRHelper.getInstance(). coreActivity must
 * be set before finishInit, and the query and change methods rely on the instance that the build
 * step makes available.
 */
package com.eldatec.libs.jni;

import android.app.Activity;
import android.util.Log;

import com.eldatec.libs.gdpr.GDPRHelper;
import com.eldatec.libs.gdpr.OnConsentResolvedCallback;
import com.eldatec.libs.gdpr.OnShouldAskForConsentListener;

public class GDPRBinding {

    /**
     * Shared activity handed to the builder; it has to be assigned before finishInit runs.
     */
    public static Activity coreActivity;
    public static native void onConsentCallback(int status);
    public static native void onGDPRConsentStatusUpdated(int status) ;
    public static native void onShouldAskForConsentUpdated(boolean shouldAskForConsent);

    public static void finishInit() {
        // This listener only logs; the one added below is what forwards the same events to native
        // code.
        OnShouldAskForConsentListener bindingListener = new OnShouldAskForConsentListener() {
            public void gdprConsentStatusUpdated(GDPRHelper.ConsentStatus status) {
                Log.d("GDPRHelper", "Consent Status updated");
            }
            public void shouldAskForConsentUpdated(boolean shouldAsk) {
                Log.d("GDPRHelper", "shouldAskForConsent updated");
            }
        };

        OnConsentResolvedCallback bindingCallback = new OnConsentResolvedCallback() {
            public void onConsentResolved(GDPRHelper.ConsentStatus status) {
                // Native code receives the enum ordinal, not the fixed codes that getConsentStatus
                // returns, so the two numberings are independent.
                GDPRBinding.onConsentCallback(status.ordinal());
            }
        };
        GDPRHelper.Builder builder = new GDPRHelper.Builder(coreActivity);

        builder.addListener(bindingListener);
        builder.addOnConsentResolvedCallback(bindingCallback);

        builder.addListener(new OnShouldAskForConsentListener() {
            @Override
            public void gdprConsentStatusUpdated(GDPRHelper.ConsentStatus status) {
                onGDPRConsentStatusUpdated(status.ordinal());
            }

            @Override
            public void shouldAskForConsentUpdated(boolean shouldAskForConsent) {
                onShouldAskForConsentUpdated(shouldAskForConsent);
            }
        });

        // The built value is not kept; later calls reach the helper only through
        // GDPRHelper.getInstance().
        builder.build();
    }

    public static void HandleOnStart(Activity activity) {
        // Does nothing when no helper has been built yet.
        if (GDPRHelper.getInstance() != null) {
            GDPRHelper.getInstance().onActivityStart(activity);
        }
    }

    public static boolean shouldAskForConsent() {
        return GDPRHelper.getInstance().shouldAskForConsent();
    }

    public static void addConsentCallback() {
        // Each call registers one more forwarding callback on the existing helper.
        OnConsentResolvedCallback bindingCallback = new OnConsentResolvedCallback() {
            public void onConsentResolved(GDPRHelper.ConsentStatus status) {
                GDPRBinding.onConsentCallback(status.ordinal());
            }
        };
        GDPRHelper.getInstance().addOnConsentResolvedCallback(bindingCallback);
    }

    public static void grantConsent( ) {
        GDPRHelper.getInstance().grantConsent();
    }

    public static void revokeConsent( ) {
        GDPRHelper.getInstance().revokeConsent();
    }

    public static int getConsentStatus()
    {
        GDPRHelper.ConsentStatus consentStatus = GDPRHelper.getInstance().getCurrentConsent();
        // Maps each status to a fixed code: NotApplicable 1, Granted 2, NotGranted 3, and any
        // other constant 0.
        switch(consentStatus){
            case Granted:
                return 2;
            case NotGranted:
                return 3;
            case NotApplicable:
                return 1;
            default:
                return 0;
        }
    }
}
