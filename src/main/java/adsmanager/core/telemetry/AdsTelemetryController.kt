package adsmanager.core.telemetry

import adsmanager.core.analytics.SdkSessionKeys
import adsmanager.core.configuration.TelemetryConfig

/**
 * The telemetry the manager owns: started with the session identity, configured from the remote
 * config, flushed as the app goes to the background.
 */
interface AdsTelemetryController : AdsTelemetry {

    fun start(identity: TelemetryIdentity)

    fun applyConfig(config: TelemetryConfig)

    fun onForeground()

    fun onBackground()

    fun setSessionKeys(keys: SdkSessionKeys)
}
