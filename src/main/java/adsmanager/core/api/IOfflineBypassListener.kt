package adsmanager.core.api

/**
 * Told each time the offline bypass status changes.
 */
fun interface IOfflineBypassListener {
    fun onOfflineBypassChanged(status: OfflineBypassStatus)
}
