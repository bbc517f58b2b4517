/*
 * Answers the two NetworkJNI connectivity questions from the active network's NetworkInfo; both
 * checks go through activeNetwork, so a missing service or no active network reads as
 * disconnected.
 */
package com.eldatec.libs.jni.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state as the system's ConnectivityManager reports it.
 */
public final class ConnectionUtils {
    private ConnectionUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so this yields null instead of throwing.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedToWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A Wi-Fi network that is not yet connected gives false, because isConnected is checked
        // before the type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
