/*
 * Satisfies the controller contract with empty bodies, so callers can invoke lifecycle, config,
 * session-key, event and error hooks unconditionally.
 */
package adsmanager.core.telemetry

import adsmanager.core.analytics.SdkSessionKeys
import adsmanager.core.configuration.TelemetryConfig

/** Empty [AdsTelemetryController]: all hooks are no-ops. */
public object NoOpAdsTelemetryController : AdsTelemetryController {
    /**
     * The identity is ignored, so nothing here depends on start being called first.
     */
    override fun start(identity: TelemetryIdentity) {}

    override fun applyConfig(config: TelemetryConfig) {}

    override fun countEvent(eventName: String, params: Map<String, String>) {}

    override fun reportError(code: TelemetryErrorCode, message: String, throwable: Throwable?) {}

    override fun onForeground() {}

    override fun onBackground() {}

    override fun setSessionKeys(keys: SdkSessionKeys) {}
}
