/*
 * Builds the DeviceInfo record that describes this device and app, from Android system APIs, Build
 * constants, JVM properties and the injected location, reachability, memory and advertising-id
 * services. The public get() returns a Single. If a stored record is present, it re-reads only the
 * values that can change between requests. Otherwise it first resolves the advertising id and then
 * assembles a full record from it. Each private property reads its source again on every access.
 * Most of them log a failure and return a fallback value ("", -1 or a marker string) so that one
 * bad source does not fail the whole Single.
 */
package com.brirarix.libs.ads.core.infrastructure.device

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import com.brirarix.libs.ads.core.domain.Orientation
import com.brirarix.libs.ads.core.domain.auctions.Platform
import com.brirarix.libs.ads.core.infrastructure.device.memory.DeviceMemoryService
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.ads.core.utils.RxUtils
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale

class AndroidDeviceInfoService(
    private val context: Context,
    private val locationService: LocationService,
    private val reachabilityService: ReachabilityService,
    private val deviceMemoryService: DeviceMemoryService,
    private val idForAdvertisingService: IdForAdvertisingService,
    private val scheduler: Scheduler = Schedulers.io()
) : DeviceInfoService {

    /**
     * Zero flags ask getPackageInfo for no optional sections, which is enough for version name and
     * code.
     */
    private val NO_FLAGS = 0

    private val log = Logger(
        clazz = AndroidDeviceInfoService::class,
        loggingPackage = LoggingPackage.DEVICE_INFO_SERVICE
    )

    /**
     * This field is only read in get(), where being initialized selects the refresh path over a
     * full build.
     */
    private lateinit var deviceInfo: DeviceInfo

    /**
     * Pairs an advertising id with an app set id; EmptyIds holds empty strings for both.
     */
    data class Ids(
        val gaid: String,
        val appSetId: String
    ) {
        companion object {
            const val EmptyGaid = ""
            const val EmptyAppSetId = ""
            val EmptyIds = Ids(EmptyGaid, EmptyAppSetId)
        }
    }

    /**
     * Both branches defer their work until subscription, so the system reads happen when the
     * Single is subscribed to, not when get() is called.
     */
    override fun get(): Single<DeviceInfo> {
        return if (::deviceInfo.isInitialized) {
            Single
                .fromCallable {
                    // copy keeps the ids, build data, geolocation and app versions from the stored
                    // record. It replaces the seven volatile fields: user agent, IPv4, screen
                    // height and width, orientation, connection type and memory info.
                    deviceInfo.copy(
                        userAgent = userAgent,
                        ipv4 = ipv4,
                        screenHeight = screenHeight,
                        screenWidth = screenWidth,
                        orientation = orientation,
                        osConnectionType = reachabilityService.getConnectionType(),
                        deviceMemoryInfo = deviceMemoryService.get()
                    )
                }
        } else {
            // The id lookup is wrapped by RxUtils.runOnIOReturnsOnIO, and the full record is built
            // in flatMap from the id it emits.
            RxUtils
                .runOnIOReturnsOnIO(
                    getIdForAdvertiser()
                )
                .flatMap { // Compose the entire DeviceInfo object using the retrieved GAID
                    log.debug(
                        message = "gaid/app set id",
                        data = mapOf(
                            "type" to LogType.DEVICE_INFO_SERVICE,
                            "gaid" to it
                        )
                    )
                    Single
                        .fromCallable {
                            // All properties are evaluated inside this callable, so any exception
                            // they do not catch themselves reaches subscribers as an error of the
                            // Single.
                            DeviceInfo(
                                userAgent = userAgent,
                                ipv4 = ipv4,
                                deviceType = deviceType,
                                deviceMake = deviceMaker,
                                deviceModel = deviceModel,
                                os = os,
                                orientation = orientation,
                                osVersion = osVersion,
                                hardwareVersion = hardwareVersion,
                                screenWidth = screenWidth,
                                screenHeight = screenHeight,
                                language = languageCode,
                                carrier = carrier,
                                osConnectionType = reachabilityService.getConnectionType(),
                                idForAdvertising = it,
                                geolocation = locationService.getGeolocation(),
                                advertisingSDKVersion = sdkVersion,
                                bundleId = bundleId,
                                appVersion = appVersion,
                                appBuildVersion = appBuildVersion,
                                timeZone = locationService.getTimeZone(),
                                isRooted = isRooted,
                                processors = availableProcessors,
                                deviceMemoryInfo = deviceMemoryService.get(),
                                webViewPackageVersion = webViewPackageVersion,
                                appSetId = ""
                            )
                        }
                }
        }
    }

    private val isRooted get() =
        RootUtil.isDeviceRooted

    /**
     * Any Throwable is caught, including NameNotFoundException. The value -1 marks a failed
     * lookup, since a real build number is not negative.
     */
    private val appBuildVersion: Int
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, NO_FLAGS).versionCode
        } catch (t: Throwable) {
            log.error(
                message = "error fetching app's build number",
                throwable = t,
                data = mapOf(
                    "type" to LogType.DEVICE_INFO_SERVICE
                )
            )
            -1
        }

    /**
     * Uses the same lookup as appBuildVersion but returns versionName, with an empty string on
     * failure.
     */
    private val appVersion: String
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, NO_FLAGS).versionName
        } catch (t: Throwable) {
            log.error(
                message = "error fetching app's version",
                throwable = t,
                data = mapOf(
                    "type" to LogType.DEVICE_INFO_SERVICE
                )
            )
            ""
        }

    private val bundleId: String
        get() = try {
            context.packageName
        } catch (t: Throwable) {
            log.error(
                message = "error fetching app's bundle id",
                throwable = t,
                data = mapOf(
                    "type" to LogType.DEVICE_INFO_SERVICE
                )
            )
            ""
        }

    private val ipv4: String
        get() = try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // for each interface
            interfaces.asSequence()
                .map { networkInterface ->
                    // find it's ip address
                    networkInterface.inetAddresses.asSequence().firstOrNull { address ->
                        // and return the first non loopback one if it's an instance of Inet4 address
                        !address.isLoopbackAddress && address is Inet4Address
                    }
                }
                // if there is one
                .firstOrNull { it != null }
                // or just empty
                ?.hostAddress
                .orEmpty()
        } catch (t: Exception) {
            log.error(
                message = "error fetching ipv4 from device",
                throwable = t,
                data = mapOf(
                    "type" to LogType.DEVICE_INFO_SERVICE
                )
            )
            ""
        }

    /**
     * The lookup is deferred into a Single so it runs when subscribed; a null id from the service
     * becomes a fixed placeholder string.
     */
    private fun getIdForAdvertiser() =
        Single
            .fromCallable {
                idForAdvertisingService.idfa ?: "----"
            }

    /**
     * The http.agent JVM property is read on each access; it becomes "" when the property is
     * unset.
     */
    private val userAgent: String get() =
        System.getProperty("http.agent").orEmpty()

    /**
     * A missing package returns a fixed marker without logging, while any other failure is logged
     * and returns a different marker. This lets consumers tell an absent WebView apart from an
     * unreadable one.
     */
    private val webViewPackageVersion: String
        get() {
            val packageName = "com.google.android.webview"
            val packageManager = context.packageManager
            return try {
                packageManager.getPackageInfo(packageName, NO_FLAGS).versionName
            } catch (t: PackageManager.NameNotFoundException) {
                "NO_WEBVIEW_PACKAGE_INSTALLED"
            } catch (t: Throwable) {
                log.error(
                    message = "error fetching webview package info",
                    throwable = t,
                    data = mapOf(
                        "type" to LogType.DEVICE_INFO_SERVICE
                    )
                )
                "CANNOT_OBTAIN_WEBVIEW_PACKAGE"
            }
        }

    private val os get() = Platform.Android

    /**
     * The Build fields are platform-typed Java strings, and the elvis operator turns a null into
     * "".
     */
    private val osVersion: String
        get() = Build.VERSION.RELEASE ?: ""

    private val deviceMaker: String
        get() = Build.MANUFACTURER ?: ""

    private val hardwareVersion: String
        get() = Build.HARDWARE ?: ""

    private val deviceModel: String
        get() = Build.MODEL ?: ""

    /**
     * The metrics come from the system-wide Resources rather than the app's context, in pixels
     * widened to Long.
     */
    private val screenWidth: Long
        get() = Resources.getSystem().displayMetrics.widthPixels.toLong()

    private val screenHeight: Long
        get() = Resources.getSystem().displayMetrics.heightPixels.toLong()

    /**
     * Any value other than portrait or landscape maps to Invalid, for example
     * ORIENTATION_UNDEFINED (0).
     */
    private val orientation: Orientation get() =
        when (Resources.getSystem().configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> Orientation.Portrait
            Configuration.ORIENTATION_LANDSCAPE -> Orientation.Landscape
            else -> Orientation.Invalid
        }

    /**
     * The mask keeps only the size bits of screenLayout, and the size constants rise with screen
     * size. For example, SIZE_NORMAL (2) gives a phone, while SIZE_LARGE (3) and SIZE_XLARGE (4)
     * give a tablet. SIZE_UNDEFINED (0) also falls to a phone.
     */
    private val deviceType get(): DeviceType {
        val screenLayout = Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return when {
            screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE -> DeviceType.TabletDeviceType
            else -> DeviceType.PhoneDeviceType
        }
    }

    /**
     * Only two-letter codes pass. A three-letter code such as "fil", or an empty one, is logged
     * and replaced by "en". Lowercasing with Locale.US keeps the result independent of the device
     * locale's casing rules.
     */
    private val languageCode: String
        get() {
            val languageCode: String = Locale.getDefault().language
            return if(isValidLanguage(languageCode)) {
                languageCode.lowercase(Locale.US)
            } else {
                log.warning(
                    message = "error fetching language code from device",
                    data = mapOf(
                        "type" to LogType.DEVICE_INFO_SERVICE,
                        "languageCode" to languageCode
                    )
                )
                "en"
            }
        }

    /**
     * isLetter accepts any Unicode letter, not only ASCII a–z.
     */
    private fun isValidLanguage(language: String): Boolean =
        language.length == 2 &&
            language[0].isLetter() &&
            language[1].isLetter()

    /**
     * The operator name is read from TelephonyManager on every access and has no fallback or
     * logging.
     */
    private val carrier: String
        get() {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return telephonyManager.networkOperatorName
        }

    /**
     * This is the processor count the runtime reports at the moment of the call.
     */
    private val availableProcessors get() =
        Runtime.getRuntime().availableProcessors()

    /**
     * This constant string is reported as advertisingSDKVersion in every full record.
     */
    private val sdkVersion get() =
        "12.1.0"
}
