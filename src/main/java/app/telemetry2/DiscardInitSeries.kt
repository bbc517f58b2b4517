/*
 * Passes straight through to the telemetry object's discardInitSeries, adding no logic.
 */
package app.telemetry2

import adsmanager.core.telemetry.OtlpAdsTelemetry

internal suspend fun discardInitSeries(t: OtlpAdsTelemetry) {
    t.discardInitSeries()
}
