/*
 * A telemetry sink that accepts counted events and error reports and drops them without side
 * effects.
 */
package adsmanager.core.telemetry

/** No-op implementation of [AdsTelemetry]. */
public object NoOpAdsTelemetry : AdsTelemetry {
    override fun countEvent(eventName: String, params: Map<String, String>) {}

    override fun reportError(
        code: TelemetryErrorCode,
        message: String,
        throwable: Throwable?,
    ) {}
}
