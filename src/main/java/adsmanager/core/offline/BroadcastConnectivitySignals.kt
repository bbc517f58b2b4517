/*
 * Turns system broadcasts and global-settings changes into connector-name signals for a single
 * onSignal callback. start registers a receiver for airplane-mode, Wi‑Fi state and connectivity
 * broadcasts, plus an observer on the global settings. Each registration stands alone, so if one
 * fails the other still works. stop unregisters both and lets start run again. The names signalled
 * are airplane_mode, wifi_state and network.
 */
package adsmanager.core.offline

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

class BroadcastConnectivitySignals(
    context: Context,
) : ConnectivitySignals {
    private val appContext = context.applicationContext
    private var receiver: BroadcastReceiver? = null
    private var settingsObserver: ContentObserver? = null

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun start(onSignal: (connector: String) -> Unit) {
        // While either listener is registered, a second start does nothing and its callback is
        // dropped; call stop first to swap callbacks.
        if (receiver != null || settingsObserver != null) return

        val callback =
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context?,
                    intent: Intent?,
                ) {
                    val connector =
                        when (intent?.action) {
                            Intent.ACTION_AIRPLANE_MODE_CHANGED -> "airplane_mode"
                            WifiManager.WIFI_STATE_CHANGED_ACTION -> "wifi_state"
                            else -> "network"
                        }
                    onSignal(connector)
                }
            }
        val filter =
            IntentFilter().apply {
                addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
        try {
            appContext.registerReceiver(callback, filter)
            // Stored only after registration succeeds, so stop never unregisters a receiver that
            // was never registered.
            receiver = callback
        } catch (error: Throwable) {
            WildLogger.log(
                "[Show] offline_bypass could not listen to connectivity broadcasts",
                LogLevel.WARNING,
                error,
            )
        }

        val observer =
            object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(
                    selfChange: Boolean,
                    uri: Uri?,
                ) {
                    val setting = uri?.lastPathSegment ?: return
                    // Any global setting whose last path segment contains mobile_data, such as a
                    // URI ending in mobile_data, is signalled as network. A null URI is ignored.
                    if ("mobile_data" in setting) onSignal("network")
                }
            }
        try {
            appContext.contentResolver.registerContentObserver(
                Settings.Global.CONTENT_URI,
                true,
                observer,
            )
            settingsObserver = observer
        } catch (error: Throwable) {
            WildLogger.log(
                "[Show] offline_bypass could not observe the mobile data setting",
                LogLevel.WARNING,
                error,
            )
        }
    }

    override fun stop() {
        // runCatching swallows unregister errors, so both fields are always cleared and start can
        // register again.
        receiver?.let { runCatching { appContext.unregisterReceiver(it) } }
        receiver = null
        settingsObserver?.let { runCatching { appContext.contentResolver.unregisterContentObserver(it) } }
        settingsObserver = null
    }
}
