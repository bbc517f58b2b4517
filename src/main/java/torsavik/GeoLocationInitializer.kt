/*
 * Runs the geo-location fetch on the IO dispatcher during initialization, logging and swallowing a
 * TorsaVikSignalException so initialize returns normally when the lookup fails.
 */
package torsavik

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GeoLocationInitializer(private val owner: TorsaVikManager) {

    suspend fun initialize() {
        try {
            withContext(Dispatchers.IO) {
                GeoLocationFetcher(owner.playServicesHelper).fetch()
            }
        } catch (e: TorsaVikSignalException) {
            Log.e(owner.logTag, "Geo-location fetch failed during init: ${e.message}")
        }
    }
}
