/*
 * Keeps single eCPM values in private SharedPreferences, stored as strings: a shown and a cached
 * value per ad type, plus one shown value that ignores type. Every public method builds a key and
 * delegates to the shared read or write helpers.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType
import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences-backed [LastSessionEcpmStore]; one eCPM value stored as a string per key. */
public class SharedPreferencesLastSessionEcpmStore(context: Context) : LastSessionEcpmStore {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key or text that is not a number both yield null.
     */
    private fun read(key: String): Double? =
        prefs.getString(key, null)?.toDoubleOrNull()

    private fun write(key: String, ecpm: Double) {
        prefs.edit().putString(key, ecpm.toString()).apply()
    }

    /**
     * Keys take the form "shown_" or "cached_" followed by the ad type's string value.
     */
    override fun loadShown(adType: AdType): Double? = read("$SHOWN_PREFIX${adType.stringValue}")

    override fun saveShown(adType: AdType, ecpm: Double) = write("$SHOWN_PREFIX${adType.stringValue}", ecpm)

    override fun loadCached(adType: AdType): Double? = read("$CACHED_PREFIX${adType.stringValue}")

    override fun saveCached(adType: AdType, ecpm: Double) = write("$CACHED_PREFIX${adType.stringValue}", ecpm)

    override fun loadShownAnyType(): Double? = read(SHOWN_ANY_TYPE_KEY)

    override fun saveShownAnyType(ecpm: Double) = write(SHOWN_ANY_TYPE_KEY, ecpm)

    companion object {
        private const val PREFS_NAME = "wild_ads_last_session_ecpm"
        private const val SHOWN_PREFIX = "shown_"
        private const val CACHED_PREFIX = "cached_"
        private const val SHOWN_ANY_TYPE_KEY = "shown_any_type"
    }
}
