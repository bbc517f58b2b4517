/*
 * Keeps one random draw per instance and samples in any rate above it.
 */
package adsmanager.core.telemetry

internal class TelemetrySampler(private val subject: Double = Math.random()) {
    fun isSampledIn(rate: Double): Boolean = subject < rate
}
