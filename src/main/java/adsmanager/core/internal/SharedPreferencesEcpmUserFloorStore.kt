/*
 * Persists a per-ad-type list of eCPM values in private SharedPreferences, joined into one
 * comma-separated string under a key built from the ad type's string value.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType
import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences-backed [EcpmUserFloorStore]; one comma-separated string of eCPM values per ad type. */
public class SharedPreferencesEcpmUserFloorStore(context: Context) : EcpmUserFloorStore {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun key(adType: AdType): String = "$KEY_PREFIX${adType.stringValue}"

    /**
     * A missing key gives an empty list, and entries that fail to parse as doubles are dropped
     * silently rather than failing the load.
     */
    override fun load(adType: AdType): List<Double> =
        prefs.getString(key(adType), null)
            ?.split(SEPARATOR)
            ?.mapNotNull { it.toDoubleOrNull() }
            ?: emptyList()

    override fun save(adType: AdType, history: List<Double>) {
        // An empty history is stored as an empty string, which loads back as an empty list; apply
        // queues the disk write asynchronously.
        prefs.edit().putString(key(adType), history.joinToString(SEPARATOR)).apply()
    }

    companion object {
        private const val PREFS_NAME = "wild_ads_ecpm_user_floor"
        private const val KEY_PREFIX = "history_"
        private const val SEPARATOR = ","
    }
}
