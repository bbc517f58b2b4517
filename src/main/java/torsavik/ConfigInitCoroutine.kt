package torsavik

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import android.util.Log

/**
 * Fetches the remote [TorsaVikConfig] in the background.
 * Failures are only logged.
 */
internal suspend fun TorsaVikManager.initConfig() {
    // Only TorsaVikRequestException is swallowed; any other exception reaches the calling
    // coroutine.
    try {
        withContext(Dispatchers.IO) {
            storage.fetchConfig()
        }
    } catch (e: TorsaVikRequestException) {
        Log.e(logTag, "Configuration fetch failed during init: ${e.message}")
    }
}
