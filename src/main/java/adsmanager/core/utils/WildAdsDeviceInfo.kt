/*
 * Gathers device, locale, app-package and advertising-ID details from one process-wide instance
 * built on the application context. Most getters read Build, Locale, TimeZone, Settings or
 * PackageInfo directly, and connectionType switches to the IO dispatcher. Advertising-ID
 * availability comes from one shared background read. ongoingAdvertisingIdRead keeps at most one
 * live Deferred in an atomic reference, and suspending callers await it with a timeout. Each
 * finished read stores its result in lastFinishedAdvertisingIdRead, which non-suspending callers
 * poll.
 */
package adsmanager.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference

internal class WildAdsDeviceInfo private constructor(@JvmField val context: Context):IWildAdsDeviceInfo {

    /**
     * Looked up once, on first use. If the lookup throws it stays null, so appBuildNumber gives
     * "0" and appVersion gives "".
     */
    private val packageInfo: PackageInfo? by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (_: Exception) {
            null
        }
    }

    override suspend fun connectionType(): String = withContext(Dispatchers.IO) { readConnectionType() }

    /**
     * "wifi", "ethernet", the cellular generation ("2g" to "5g", "cellular" when unknown), or
     * "none" without an active network.
     */
    @android.annotation.SuppressLint("MissingPermission")
    private fun readConnectionType(): String {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "unknown"
        val capabilities = try {
            connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        } catch (_: SecurityException) {
            return "unknown"
        } ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                val networkType = try {
                    telephony?.dataNetworkType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN
                } catch (_: SecurityException) {
                    TelephonyManager.NETWORK_TYPE_UNKNOWN
                }
                when (networkType) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2g"
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3g"
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
                    TelephonyManager.NETWORK_TYPE_NR -> "5g"
                    else -> "cellular"
                }
            }
            else -> "other"
        }
    }

    override fun systemVersion(): String = Build.VERSION.RELEASE
    override fun languageCode(): String {
        val locale = java.util.Locale.getDefault()
        val language = locale.language
        // Only Chinese gets a script suffix: language zh with script Hans gives "zh-Hans", while
        // any other language returns its bare code.
        return if (language == "zh" && locale.script.isNotEmpty()) {
            "$language-${locale.script}"
        } else {
            language
        }
    }

    /**
     * A locale with no country falls back to "US".
     */
    override fun regionCode(): String = java.util.Locale.getDefault().country.ifEmpty { "US" }
    override fun timeZoneName(): String = TimeZone.getDefault().id
    override fun deviceType(): String = Build.MANUFACTURER
    override fun deviceModel(): String = Build.MODEL
    override fun vendorIdentifier(): String =
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

    override fun appBuildNumber(): String {
        val pkg = packageInfo ?: return "0"
        // Uses longVersionCode on P and later and the older int versionCode below that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            pkg.longVersionCode.toString()
        else
            @Suppress("DEPRECATION") pkg.versionCode.toString()
    }

    override fun appVersion(): String = packageInfo?.versionName ?: ""
    override fun appBundle(): String = context.packageName

    override fun appVersionWithBuildNumber(): String {
        val v = appVersion()
        val b = appBuildNumber()
        // For example, version "1.2" and build "34" give "1.2 (34)". When the build equals the
        // version, only the version is returned.
        return if (b.isEmpty() || b == v) v else "$v ($b)"
    }

    /**
     * A blocking Play services call. Any exception reports tracking as limited.
     */
    override fun isLATEnabled(): Boolean {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.isLimitAdTrackingEnabled
        } catch (e: Exception) {
            true
        }
    }

    override fun advertisingId(): String {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.id ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    override suspend fun hasAdvertisingId(): Boolean = hasAdvertisingId(ADVERTISING_ID_TIMEOUT_MS)

    /**
     * The timeout cancels only this wait, not the shared read, which keeps running and later fills
     * lastFinishedAdvertisingIdRead. A timeout and a null result both give false.
     */
    internal suspend fun hasAdvertisingId(timeoutMillis: Long): Boolean {
        val read = ongoingAdvertisingIdRead()
        return withTimeoutOrNull(timeoutMillis) {
            read.await()
        } ?: false
    }

    /**
     * If no result is cached, this makes sure a read is running and returns whatever has finished
     * by now, which is often still null.
     */
    internal fun hasAdvertisingIdFromLastRead(): Boolean? =
        lastFinishedAdvertisingIdRead ?: run {
            ongoingAdvertisingIdRead()
            lastFinishedAdvertisingIdRead
        }

    internal fun advertisingIdFromLastFinishedRead(): Boolean? = lastFinishedAdvertisingIdRead

    /**
     * Starts a new read unless one is still running. A completed read is dropped first, so its
     * result is read again.
     */
    internal fun refreshAdvertisingId() {
        val current = advertisingIdRead.get()
        if (current != null && current.isCompleted) advertisingIdRead.compareAndSet(current, null)
        ongoingAdvertisingIdRead()
    }

    // Reuses a running read, or starts a new one if none is active or the last one was cancelled.
    private fun ongoingAdvertisingIdRead(): Deferred<Boolean?> {
        // Each candidate starts lazily, so one that loses the compareAndSet race never runs. It is
        // cancelled, and the loop retries against the new winner.
        while (true) {
            val current = advertisingIdRead.get()
            if (current != null && !current.isCancelled) return current
            val deferred = advertisingIdScope.async(start = CoroutineStart.LAZY) {
                    readAdvertisingId().also { lastFinishedAdvertisingIdRead = it } }
            if (advertisingIdRead.compareAndSet(current, deferred)) {
                deferred.start()
                return deferred
            }
            deferred.cancel()
        }
    }

    /**
     * Written on an IO thread and read from any thread. Null means no read has finished, or the
     * last read failed unexpectedly.
     */
    @JvmField
    @Volatile var lastFinishedAdvertisingIdRead: Boolean? = null

    /**
     * SupervisorJob keeps one failed read from cancelling the scope for later reads.
     */
    private val advertisingIdScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val advertisingIdRead = AtomicReference<Deferred<Boolean?>?>(null)

    fun readAdvertisingId(): Boolean? {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val id  = info.id
            // True only when tracking is not limited and the id is non-empty and differs from
            // ZERO_ADVERTISING_ID.
            !info.isLimitAdTrackingEnabled && !id.isNullOrEmpty() && id != ZERO_ADVERTISING_ID
        } catch (error: Throwable) {
            // A LinkageError or one of the listed Play services exceptions gives false. Any other
            // throwable gives null.
            if (error is LinkageError || error.javaClass.name in PLAY_SERVICES_UNUSABLE) false else null
        }
    }

    companion object {
        private const val ZERO_ADVERTISING_ID =
            "00000000-0000-0000-0000-000000000000"
        private const val ADVERTISING_ID_TIMEOUT_MS = 300L
        private val PLAY_SERVICES_UNUSABLE = setOf(
            "com.google.android.gms.common.GooglePlayServicesNotAvailableException",
            "com.google.android.gms.common.GooglePlayServicesRepairableException"
        )

        @Volatile private var instance: WildAdsDeviceInfo? = null

        /**
         * Double-checked locking creates exactly one instance. Later calls ignore their context
         * argument.
         */
        fun getInstance(context: Context): WildAdsDeviceInfo {
            return instance ?: synchronized(this) {
                instance ?: WildAdsDeviceInfo(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

}
