/*
 * Answers connectivity queries for native code and can push connectivity changes back through the
 * static onConnectivityChanged native method. Registration is static and uses the context stored
 * by the most recently constructed wrapper, so a wrapper must exist before
 * registerConnectivityListener is called.
 */
package com.eldatec.libs.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.util.ConnectionUtils;

public class NetworkWrapper implements NetworkJNI {
    static public native void onConnectivityChanged(boolean connected, boolean isWifi);

    private Context context;
    /**
     * Overwritten by every constructor; registerConnectivityListener uses whichever context was
     * stored last.
     */
    private static Context staticContext;
    /**
     * Non-null once registered, which makes later registration calls return early.
     */
    private static BroadcastReceiver connectivityReceiver;

    public NetworkWrapper(Context context) {
        this.context = context;
        NetworkWrapper.staticContext = context;
    }

    public boolean isConnected() {
        return ConnectionUtils.isConnected(context);
    }

    public boolean isConnectedToWifi() {
        return ConnectionUtils.isConnectedToWifi(context);
    }

    public static void registerConnectivityListener() {
        // Verificar que tenemos contexto
        if (staticContext == null) {
            Logger.error("[NetworkWrapper] Cannot register connectivity listener: context is null");
            return;
        }

        // No registrar si ya está registrado
        if (connectivityReceiver != null) {
            Logger.debug("[NetworkWrapper] Connectivity listener already registered");
            return;
        }

        // Crear BroadcastReceiver para cambios de conectividad
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read fresh from the receiving context rather than from the intent,
                // so both flags describe the network at delivery time.
                boolean connected = ConnectionUtils.isConnected(context);
                boolean isWifi = ConnectionUtils.isConnectedToWifi(context);

                Logger.debug("[NetworkWrapper] Connectivity changed - Connected: " + connected + ", WiFi: " + isWifi);

                // Invocar callback nativo
                NetworkWrapper.onConnectivityChanged(connected, isWifi);
            }
        };

        // Listens for the platform connectivity broadcast; every delivery triggers one native
        // callback.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        staticContext.registerReceiver(connectivityReceiver, filter);

        Logger.info("[NetworkWrapper] Connectivity listener registered");
    }
}
