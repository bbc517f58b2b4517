package torsavik

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import android.util.Log

/**
 * Fetches the remote [TorsaVikConfig] and, if needed, the user geo
 * location, records in [swapFlag] whether age signals should be fetched
 * and then runs [action] on the main thread.
 * If either source fails, [swapFlag] records `false` (fail closed) so
 * the caller can still proceed.
 */
internal suspend fun TorsaVikManager.loadConfig(action: () -> Unit) {
    val loadedConfig = try {
        // A cached config skips the IO fetch. Only TorsaVikRequestException is caught; any
        // other exception propagates and action never runs.
        storage.cachedConfig ?: withContext(Dispatchers.IO) {
            storage.fetchConfig()
        }
    } catch (e: TorsaVikRequestException) {
        Log.e(logTag, "Configuration fetch failed: ${e.message}")
        null
    }

    if (loadedConfig == null) {
        // Configuration failed. Fail closed.
        swapFlag.value = false
        withContext(Dispatchers.Main) {
            action()
        }
        return
    }

    // A globally enabled config returns before the geo-location fetch, so no location is
    // requested.
    if (loadedConfig.enabled) {
        // Age Assurance is globally enabled.
        swapFlag.value = true
        withContext(Dispatchers.Main) {
            action()
        }
        return
    }

    // Fetch the geo location.
    val geoLocationResponse = try {
        playServicesHelper.cachedGeoLocation ?: withContext(Dispatchers.IO) {
            playServicesHelper.fetchGeoLocation()
        }
    } catch (e: TorsaVikSignalException) {
        Log.e(logTag, "Geo-location fetch failed: ${e.message}")
        null
    }

    if (geoLocationResponse == null) {
        swapFlag.value = false
        withContext(Dispatchers.Main) {
            action()
        }
        return
    }

    // Region check: enabled when the user's region is in the allowlist.
    if (loadedConfig.regionCheckEnabled && TorsaVikManager.matchesAllowlist(
            this,
            geoLocationResponse,
            loadedConfig.allowedRegions
        )
    ) {
        swapFlag.value = true
        withContext(Dispatchers.Main) {
            action()
        }
        return
    }

    // Fall back to the last resolved check: enabled when it was not unknown, reported an age
    // below the teen age (or only a code) and the user's region is in the allowlist.
    val currentStatus =
        status
    // Earlier results count only when status is RESOLVED; otherwise all three are null and the
    // flag becomes false.
    val (lastFetchStatus, lastAge, lastCode) = if (currentStatus == FlowType.RESOLVED) {
        Triple(pendingRequest, cachedAge, cachedCode)
    } else {
        Triple(null, null, null)
    }
    // Example: if teenAge is 18, a resolved known status with cachedAge 15 in an allowed region
    // gives true; cachedAge 18 gives false.
    swapFlag.value =
        (lastFetchStatus != null && lastFetchStatus != ChainShow.UNKNOWN && (lastAge != null || lastCode != null)) &&
                (lastAge == null || lastAge < teenAge) &&
                TorsaVikManager.matchesAllowlist(this, geoLocationResponse, loadedConfig.allowedRegions)

    withContext(Dispatchers.Main) {
        action()
    }
}
