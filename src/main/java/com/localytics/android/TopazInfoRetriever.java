package com.localytics.android;

import android.content.Context;

import app.bootstrap.SessionStore;

/**
 * Install and session values of the Topaz client, read from SessionStore.
 */
public final class TopazInfoRetriever {
    private TopazInfoRetriever() {}

    private static String value(Context context, String key) {
        SessionStore.loadValues(context);
        return (String) SessionStore.values.get(key);
    }

    public static String getAdvertisingId() {
        return SessionStore.fiuId;
    }

    public static String getFirstInstallId(Context context) {
        return SessionStore.getFiu(context);
    }

    public static String getLastAccessDate(Context context) {
        return value(context, "last_access");
    }

    public static String getActivationDate(Context context) {
        return value(context, "activation_date");
    }

    public static boolean isFirstInstall(Context context) {
        return "true".equals(value(context, "FIRSTINSTALL"));
    }

    public static boolean isFirstRun(Context context) {
        return SessionStore.isFirstRun(context);
    }

    public static long getSessionCount(Context context) {
        return Long.parseLong(value(context, "session_count"));
    }

    public static String getFirstInstallAppVersion(Context context) {
        return value(context, "first_install_version_name");
    }
}
