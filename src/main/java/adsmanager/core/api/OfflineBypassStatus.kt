package adsmanager.core.api

/**
 * Snapshot of the offline bypass decision and the network state it was based on.
 */
data class OfflineBypassStatus(
    val isBypassing: Boolean,
    val airplaneMode: Boolean,
    val wifiEnabled: Boolean,
    val mobileDataEnabled: Boolean,
    val hasActiveNetwork: Boolean,
    val trigger: String,
)
