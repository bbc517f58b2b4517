package adsmanager.core.offline

import adsmanager.core.configuration.OfflineBypassConfig

/**
 * The [OfflineBypassRule] helper decides from a [ConnectorSnapshot] whether the offline bypass applies.
 */
internal object OfflineBypassRule {

    /**
     * Only connectors known to be off count; with `internetOnly` just the active network is checked.
     */
    fun isBypassing(
        snapshot: ConnectorSnapshot,
        config: OfflineBypassConfig,
        payingUser: Boolean
    ): Boolean {
        // A disabled feature never bypasses, whatever the snapshot.
        if (!config.enabled) return false
        if (payingUser && !config.includePayingUsers) return false

        return if (config.internetOnly) {
            snapshot.hasActiveNetwork == false
        } else {
            // A single unknown or enabled connector keeps the verdict false.
            snapshot.wifiEnabled == false &&
                snapshot.mobileDataEnabled == false &&
                snapshot.hasActiveNetwork == false
        }
    }
}
