/*
 * Holds one GDPR consent status and spreads its changes. The constructor takes the status from
 * preferences, or from the device country when none is stored. Builder.build adds its listeners to
 * the static set, publishes the instance and notifies everyone. It then starts the consent
 * request, which runs only while the status is Unknown. The library's outcome goes through
 * setStatus, which stores the new status and notifies the static listeners first, then the
 * resolved callbacks.
 */
package com.eldatec.libs.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.beltatia.consentmanagement.WildConsent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps the player's GDPR consent. Consent applies in the GDPR countries (by the device locale);
 * elsewhere the status is NotApplicable. A granted or revoked consent is kept in preferences.
 */
public class GDPRHelper {

    /** The ordinal goes to native code: keep this order. */
    public enum ConsentStatus {
        /**
         * Ordinals run 0 to 3 in this order. Unknown is the only status under which consent is
         * requested.
         */
        Unknown,
        NotApplicable,
        Granted,
        NotGranted
    }

    private static final String PREFS_NAME = "com.eldatec.libs.gdpr";
    /**
     * Holds the constant's name, not its ordinal.
     */
    private static final String KEY_STATUS = "consent_status";

    /** EU/EEA members, the United Kingdom and Switzerland (ISO 3166 alpha-2). */
    public static final HashSet<String> gdprCountries = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    /** Listeners of every helper, also those registered before the helper is built. */
    public static final Set<OnShouldAskForConsentListener> listeners = new LinkedHashSet<>();

    /**
     * Null until Builder.build runs; a second build replaces it.
     */
    private static GDPRHelper instance;

    private final SharedPreferences prefs;
    private final List<OnConsentResolvedCallback> resolvedCallbacks = new ArrayList<>();
    private Activity activity;
    private ConsentStatus status;

    public static GDPRHelper getInstance() {
        return instance;
    }

    private GDPRHelper(Activity activity, List<OnConsentResolvedCallback> callbacks) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.resolvedCallbacks.addAll(callbacks);
        // A stored status takes precedence over the locale, so a later change of country does not
        // change it.
        String stored = prefs.getString(KEY_STATUS, null);
        if (stored != null) {
            // valueOf throws IllegalArgumentException for a name with no matching constant, so
            // renaming a constant makes older stored values fail here.
            status = ConsentStatus.valueOf(stored);
        } else if (gdprCountries.contains(Locale.getDefault().getCountry())) {
            status = ConsentStatus.Unknown;
        } else {
            status = ConsentStatus.NotApplicable;
        }
    }

    public void onActivityStart(Activity activity) {
        this.activity = activity;
        // While consent is unknown, the consent flow (UMP form) asks for it.
        if (shouldAskForConsent()) {
            // The library is initialized only on the first request.
            if (!WildConsent.isInitialized()) WildConsent.initialize(activity);
            WildConsent.requestConsent(result -> {
                // Outcomes other than these three leave the status Unknown, so the next
                // onActivityStart asks again.
                switch (result.outcome) {
                    case GRANTED: grantConsent(); break;
                    case DENIED: revokeConsent(); break;
                    // NotApplicable is stored too, so consent is not requested on later starts.
                    case NOT_REQUIRED: setStatus(ConsentStatus.NotApplicable); break;
                    default: break;
                }
            });
        }
    }

    public ConsentStatus getCurrentConsent() {
        return status;
    }

    public boolean shouldAskForConsent() {
        return status == ConsentStatus.Unknown;
    }

    /** A callback added once the status is known hears it at once. */
    public void addOnConsentResolvedCallback(OnConsentResolvedCallback callback) {
        // A callback added while the status is Unknown is told later by notifyResolved.
        synchronized (resolvedCallbacks) {
            resolvedCallbacks.add(callback);
        }
        if (status != ConsentStatus.Unknown) {
            callback.onConsentResolved(status);
        }
    }

    public void grantConsent() {
        setStatus(ConsentStatus.Granted);
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.NotGranted);
    }

    private void setStatus(ConsentStatus newStatus) {
        // The status is set before notifying, so listeners reading it or shouldAskForConsent see
        // the new value. apply writes to disk asynchronously.
        status = newStatus;
        prefs.edit().putString(KEY_STATUS, newStatus.name()).apply();
        notifyListeners();
        notifyResolved();
    }

    private void notifyListeners() {
        List<OnShouldAskForConsentListener> copy;
        synchronized (listeners) {
            // Iterating over a copy lets listeners register or unregister during notification
            // without a ConcurrentModificationException.
            copy = new ArrayList<>(listeners);
        }
        // False after any setStatus, since none of its callers sets Unknown. It can be true only
        // when called from build.
        boolean shouldAsk = shouldAskForConsent();
        for (OnShouldAskForConsentListener listener : copy) {
            listener.gdprConsentStatusUpdated(status);
            listener.shouldAskForConsentUpdated(shouldAsk);
        }
    }

    private void notifyResolved() {
        if (status == ConsentStatus.Unknown) {
            return;
        }
        List<OnConsentResolvedCallback> copy;
        synchronized (resolvedCallbacks) {
            copy = new ArrayList<>(resolvedCallbacks);
        }
        for (OnConsentResolvedCallback callback : copy) {
            callback.onConsentResolved(status);
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * At build these go into the static LinkedHashSet, which drops duplicates and keeps
         * insertion order.
         */
        private final List<OnShouldAskForConsentListener> builderListeners = new ArrayList<>();
        private final List<OnConsentResolvedCallback> callbacks = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addListener(OnShouldAskForConsentListener listener) {
            builderListeners.add(listener);
            return this;
        }

        public Builder addOnConsentResolvedCallback(OnConsentResolvedCallback callback) {
            callbacks.add(callback);
            return this;
        }

        /** Builds the helper and tells every listener and callback the status it starts with. */
        public GDPRHelper build() {
            GDPRHelper helper = new GDPRHelper(activity, callbacks);
            synchronized (listeners) {
                listeners.addAll(builderListeners);
            }
            // The instance is published before notifying, so listeners calling getInstance get
            // this helper.
            instance = helper;
            helper.notifyListeners();
            helper.notifyResolved();
            // An unknown consent starts the consent flow on the builder's activity.
            helper.onActivityStart(activity);
            return helper;
        }
    }
}
