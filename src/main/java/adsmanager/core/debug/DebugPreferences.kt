/*
 * Reads and writes debug console settings in one private SharedPreferences file, opened through
 * the application context. Each toggle is a boolean key that reads false until it is set, two
 * floating panels keep x/y positions as int pairs, and the event log keeps a text filter. Setters
 * use apply(), which updates the in-memory values at once and writes to disk in the background, so
 * a read right after a set already sees the new value.
 */
package adsmanager.core.debug

import android.content.Context
import android.content.SharedPreferences

// Persists debug console preferences in SharedPreferences.
internal object DebugPreferences {
    /**
     * Every key below lives in this single file, and prefs() opens it by this name on each call.
     */
    private const val PREFS = "WildAds_Preferences"

    /**
     * Only the stored strings persist; changing one makes existing installs read that setting as
     * its default.
     */
    private const val KEY_FORCED_TEST_MODE = "WildAds_DebugForcedTestMode"
    private const val KEY_LOAD_MONITOR = "WildAds_DebugLoadMonitor"
    private const val KEY_BANNER_MONITOR = "WildAds_DebugBannerMonitor"
    private const val KEY_EVENT_LOG = "WildAds_DebugEventLog"
    private const val KEY_FLOATING_OVERLAY = "WildAds_DebugFloatingOverlay"
    private const val KEY_AD_QUALITY_TAG = "WildAds_DebugTalneTixTag"
    private const val KEY_AD_QUALITY_TAG_ORIGIN_X = "WildAds_DebugTalneTixTagOriginX"
    private const val KEY_AD_QUALITY_TAG_ORIGIN_Y = "WildAds_DebugTalneTixTagOriginY"
    private const val KEY_EVENT_LOG_ORIGIN_X = "WildAds_DebugEventLogOriginX"
    private const val KEY_EVENT_LOG_ORIGIN_Y = "WildAds_DebugEventLogOriginY"
    private const val KEY_EVENT_LOG_FILTER = "WildAds_DebugEventLogFilter"
    private const val KEY_AD_BEHAVIOR_PANEL = "WildAds_DebugAdBehaviorPanel"

    /**
     * Using the application context means no caller's activity context is held by the returned
     * preferences.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * With a default of false, a fresh install starts with every debug toggle off.
     */
    fun isForcedTestMode(context: Context): Boolean = prefs(context).getBoolean(KEY_FORCED_TEST_MODE, false)
    fun setForcedTestMode(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_FORCED_TEST_MODE, enabled).apply()

    fun isLoadMonitorEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_LOAD_MONITOR, false)
    fun setLoadMonitorEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_LOAD_MONITOR, enabled).apply()

    fun isBannerMonitorEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_BANNER_MONITOR, false)
    fun setBannerMonitorEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_BANNER_MONITOR, enabled).apply()

    fun isEventLogEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_EVENT_LOG, false)
    fun setEventLogEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_EVENT_LOG, enabled).apply()

    fun isFloatingOverlayEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_FLOATING_OVERLAY, false)
    fun setFloatingOverlayEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_FLOATING_OVERLAY, enabled).apply()

    fun isTalneTixTagEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_AD_QUALITY_TAG, false)
    fun setTalneTixTagEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_AD_QUALITY_TAG, enabled).apply()

    // Stored position of the quality tag; null until one has been saved.
    fun talneTixTagOrigin(context: Context): Pair<Int, Int>? {
        val preferences = prefs(context)
        // Only the X key is checked; the setter always writes X and Y together, e.g. after
        // setTalneTixTagOrigin(ctx, 40, 120) this returns Pair(40, 120).
        if (!preferences.contains(KEY_AD_QUALITY_TAG_ORIGIN_X)) return null
        return Pair(
            preferences.getInt(KEY_AD_QUALITY_TAG_ORIGIN_X, 0),
            preferences.getInt(KEY_AD_QUALITY_TAG_ORIGIN_Y, 0)
        )
    }

    /**
     * Both coordinates go through one editor, so a single apply() commits them together.
     */
    fun setTalneTixTagOrigin(context: Context, x: Int, y: Int) =
        prefs(context)
            .edit()
            .putInt(KEY_AD_QUALITY_TAG_ORIGIN_X, x)
            .putInt(KEY_AD_QUALITY_TAG_ORIGIN_Y, y)
            .apply()

    // Stored position of the event log; null until one has been saved.
    fun eventLogOrigin(context: Context): Pair<Int, Int>? {
        val preferences = prefs(context)
        // Same rule as the tag origin: a missing X key means no saved position, and null is
        // returned.
        if (!preferences.contains(KEY_EVENT_LOG_ORIGIN_X)) return null
        return Pair(
            preferences.getInt(KEY_EVENT_LOG_ORIGIN_X, 0),
            preferences.getInt(KEY_EVENT_LOG_ORIGIN_Y, 0)
        )
    }

    fun setEventLogOrigin(context: Context, x: Int, y: Int) =
        prefs(context)
            .edit()
            .putInt(KEY_EVENT_LOG_ORIGIN_X, x)
            .putInt(KEY_EVENT_LOG_ORIGIN_Y, y)
            .apply()

    // Event log filter; defaults to "ads:".
    fun eventLogFilter(context: Context): String =
        prefs(context).getString(KEY_EVENT_LOG_FILTER, null) ?: "ads:"

    /**
     * An empty string is stored and later read back as empty; the "ads:" default applies only when
     * the key is absent.
     */
    fun setEventLogFilter(context: Context, filter: String) =
        prefs(context).edit().putString(KEY_EVENT_LOG_FILTER, filter).apply()

    fun isAdBehaviorPanelEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_AD_BEHAVIOR_PANEL, false)

    fun setAdBehaviorPanelEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_AD_BEHAVIOR_PANEL, enabled).apply()
}
