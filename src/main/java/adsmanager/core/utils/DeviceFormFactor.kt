package adsmanager.core.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

/**
 * Best-effort device-form-factor classification. One of: `phone`, `tablet`, `tv`,
 * `foldable`, `chromebook`, or `unknown`.
 *
 * Chromebooks and foldables are identified by system features
 * (`org.chromium.arc`, `android.hardware.sensor.hinge_angle`); TV via
 * the uiMode or the leanback feature; otherwise falls back to screen size
 * (`tablet` when the screen layout size is large or xlarge, else `phone`).
 * Every branch is wrapped so classification never throws.
 */
internal object DeviceFormFactor {
    /**
     * Returned by label only when even the screen-size fallback throws.
     */
    const val UNKNOWN: String = "unknown"

    private const val CHROME_OS_FEATURE = "org.chromium.arc"

    fun label(context: Context): String {
        val appContext = context.applicationContext
        return try {
            val pm = appContext.packageManager
            // All four probes run before classify, even though only the first true one decides. If
            // any probe throws, the catch falls back to the screen-size check alone.
            classify(
                isTelevision = isTelevision(appContext, pm),
                isChromebook = pm.hasSystemFeature(CHROME_OS_FEATURE),
                isFoldable = isFoldable(pm),
                isTablet = isTablet(appContext),
            )
        } catch (
            @Suppress("TooGenericExceptionCaught", "SwallowedException") error: Throwable,
        ) {
            // PackageManager lookup failed — fall back to the screen-size heuristic alone.
            runCatching { classify(isTablet = isTablet(appContext)) }.getOrDefault(UNKNOWN)
        }
    }

    /**
     * Order matters: TV and Chromebook first (system features are authoritative),
     * then foldable, then the screen-size tablet/phone fallback.
     */
    fun classify(
        isTelevision: Boolean = false,
        isChromebook: Boolean = false,
        isFoldable: Boolean = false,
        isTablet: Boolean = false,
    ): String =
        when {
            // The first true flag wins. A TV with a large screen layout is "tv", and a foldable
            // with a large layout is "foldable".
            isTelevision -> "tv"
            isChromebook -> "chromebook"
            isFoldable -> "foldable"
            isTablet -> "tablet"
            else -> "phone"
        }

    private fun isTelevision(
        context: Context,
        pm: PackageManager,
    ): Boolean {
        val uiMode = context.resources.configuration.uiMode
        // uiMode also carries night-mode bits, so only the type bits are compared.
        if ((uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true
        }
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    /**
     * Below API 30 this is always false, so older foldables fall through to the tablet/phone
     * screen-size check.
     */
    private fun isFoldable(pm: PackageManager): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)

    private fun isTablet(context: Context): Boolean {
        val layout = context.resources.configuration.screenLayout
        // The mask isolates the size bits from the long-screen and layout-direction bits. Small,
        // normal and undefined sizes classify as phone.
        val size = layout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size == Configuration.SCREENLAYOUT_SIZE_LARGE ||
            size == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }
}
