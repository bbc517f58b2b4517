/* Stand-in for AppLovin's AppLovinSdk (not the real SDK): initializes on the main looper and
   shows the mediation debugger as a dialog. */
package com.applovin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

public final class AppLovinSdk {
    public static final String VERSION = "13.0.0";

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinEventService eventService = new AppLovinEventService();
    private volatile Context context;
    private volatile AppLovinSdkInitializationConfiguration configuration;
    private volatile boolean initialized;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        instance.context = context;
        return instance;
    }

    /** The last context handed to getInstance, or null before the first call. */
    public static synchronized Context lastContext() {
        return instance != null ? instance.context : null;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        this.configuration = configuration;
        final String country = Locale.getDefault().getCountry();
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(() -> country);
        });
    }

    public void showMediationDebugger() {
        Context ctx = context;
        // The debugger opens only when the last context given to getInstance is an Activity and
        // otherwise returns silently, whereas the real SDK opens its debugger as its own screen.
        if (!(ctx instanceof Activity)) return;
        AppLovinSdkInitializationConfiguration config = configuration;
        String units = config != null ? TextUtils.join("\n", config.getAdUnitIds()) : "";
        new AlertDialog.Builder(ctx)
                .setTitle("MAX Mediation Debugger")
                .setMessage((initialized ? "SDK initialized" : "SDK not initialized") + "\n" + units)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
