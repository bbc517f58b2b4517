/*
 * Takes a one-off snapshot of airplane mode, Wi‑Fi, mobile data and whether any active network
 * exists, reading each one separately. Every read goes through readOrNull, so a failing or missing
 * system service sets only its own field to null. sdkInt can be injected, which makes the
 * API-level branch for mobile data choosable. warn and onReadFailed each get at most one report
 * per connector name for the life of the reader.
 */
package adsmanager.core.offline

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import java.util.concurrent.ConcurrentHashMap

@SuppressLint("MissingPermission")
class AndroidConnectorReader(
    context: Context,
    private val sdkInt: Int = Build.VERSION.SDK_INT,
    private val warn: (String) -> Unit = {
        WildLogger.log(message = it, level = LogLevel.WARNING)
    },
    private val onReadFailed: (connector: String, error: String) -> Unit = { _, _ -> },
) {
    private val appContext = context.applicationContext
    // A concurrent set, so reads on several threads still warn at most once per connector.
    private val warned: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun read(): ConnectorSnapshot =
        ConnectorSnapshot(
            airplaneMode =
                readOrNull("airplane_mode") {
                    Settings.Global.getInt(appContext.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
                },
            wifiEnabled =
                readOrNull("wifi") {
                    // A missing service, or one of the wrong type, gives null (unknown), not
                    // false.
                    appContext.getSystemService(Context.WIFI_SERVICE).let { it as? WifiManager }?.isWifiEnabled
                },
            mobileDataEnabled = readMobileData(),
            hasActiveNetwork =
                readOrNull("network") {
                    appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE)
                        .let { it as? ConnectivityManager }
                        ?.let { it.activeNetwork != null }
                },
        )

    private fun readMobileData(): Boolean? {
        val hasTelephony =
            readOrNull("telephony") {
                appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
            }
        // A device without telephony reports mobile data as off. If the feature check itself
        // failed (null), the code still tries the data read.
        if (hasTelephony == false) return false
        // TelephonyManager.isDataEnabled needs API 26, so older versions report unknown.
        if (sdkInt < Build.VERSION_CODES.O) return null
        return readOrNull("mobile_data") {
            appContext
                .getSystemService(Context.TELEPHONY_SERVICE)
                .let { it as? TelephonyManager }
                ?.isDataEnabled
        }
    }

    // A connector that cannot be read is reported as unknown (null) and warned
    // about once; it does not stop the other connectors from being read.
    private fun <T> readOrNull(
        connector: String,
        read: () -> T?,
    ): T? =
        try {
            read()
        } catch (error: Throwable) {
            // add returns false for a name seen before, so later failures of that connector return
            // null silently.
            if (warned.add(connector)) {
                warn("[Show] offline_bypass connector unreadable connector=$connector error=${error.javaClass.simpleName}")
                onReadFailed(connector, error.javaClass.simpleName)
            }
            null
        }
}
