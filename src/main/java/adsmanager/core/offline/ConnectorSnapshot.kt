package adsmanager.core.offline

/**
 * [ConnectorSnapshot] value object; a `null` field means the connector state could not be read.
 */
data class ConnectorSnapshot(
    val airplaneMode: Boolean?,
    val wifiEnabled: Boolean?,
    val mobileDataEnabled: Boolean?,
    val hasActiveNetwork: Boolean?
)
