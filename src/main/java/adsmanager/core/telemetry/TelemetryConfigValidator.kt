/*
 * Checks each field of a served TelemetryConfig on its own and builds the result through chained
 * copies, so one bad field never discards the good ones. The collector URL is trimmed of trailing
 * slashes before it is tested. Every rejected field goes through one reporting path that logs an
 * error and, if a reporter is given, sends a config-invalid event.
 */
package adsmanager.core.telemetry

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.TelemetryConfig
import adsmanager.core.utils.WildLogger

import java.net.URI
import java.net.URISyntaxException

/**
 * Validates a served telemetry config. The collector endpoint must be an https origin without query or fragment, and
 * the numeric knobs must lie in their ranges. Anything out of spec is replaced by the built-in default and logged.
 * The enabled flag is not validated here.
 */
internal object TelemetryConfigValidator {
    private val DEFAULTS = TelemetryConfig()

    private fun isHttpsOrigin(url: String): Boolean {
        // A malformed string makes the URI constructor throw, and that counts as not an origin
        // rather than as an error.
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            return false
        }
        return uri.scheme == "https" &&
            !uri.host.isNullOrEmpty() &&
            uri.rawQuery == null &&
            uri.rawFragment == null
    }

    /**
     * Returns a config safe to use; any field out of its range is reset to the default and reported to analytics.
     */
    fun resolve(served: TelemetryConfig, analytics: IAnalyticsReporter?): TelemetryConfig {
        var config = served
        val url = config.collectorUrl.trimEnd('/')
        config = if (isHttpsOrigin(url)) {
            config.copy(collectorUrl = url)
        } else {
            // The report carries the untrimmed served value, not the trimmed one.
            report(analytics, "telemetryConfig.collectorUrl", served.collectorUrl, "not_an_https_url")
            config.copy(collectorUrl = DEFAULTS.collectorUrl)
        }
        // Each test reads the served field, while each reset copies from the accumulated config,
        // so earlier resets survive later ones.
        if (served.flushIntervalMs !in 10_000L..300_000L) {
            report(
                analytics,
                "telemetryConfig.flushIntervalMs",
                served.flushIntervalMs.toString(),
                "out_of_range_10s_to_5min"
            )
            config = config.copy(flushIntervalMs = DEFAULTS.flushIntervalMs)
        }
        if (served.maxSeriesPerSession !in 4..256) {
            report(
                analytics,
                "telemetryConfig.maxSeriesPerSession",
                served.maxSeriesPerSession.toString(),
                "out_of_range_4_to_256"
            )
            config = config.copy(maxSeriesPerSession = DEFAULTS.maxSeriesPerSession)
        }
        // The negated form also rejects NaN, since NaN lies in no range, so a rate of 1.5 or NaN
        // falls back to the default.
        if (!(served.detailSamplingRate in 0.0..1.0)) {
            report(
                analytics,
                "telemetryConfig.detailSamplingRate",
                served.detailSamplingRate.toString(),
                "out_of_range_0_to_1"
            )
            config = config.copy(detailSamplingRate = DEFAULTS.detailSamplingRate)
        }
        if (!(served.eventSamplingRate in 0.0..1.0)) {
            report(
                analytics,
                "telemetryConfig.eventSamplingRate",
                served.eventSamplingRate.toString(),
                "out_of_range_0_to_1"
            )
            config = config.copy(eventSamplingRate = DEFAULTS.eventSamplingRate)
        }
        if (served.spoolMaxAgeHours !in 1..336) {
            report(
                analytics,
                "telemetryConfig.spoolMaxAgeHours",
                served.spoolMaxAgeHours.toString(),
                "out_of_range_1_to_336"
            )
            config = config.copy(spoolMaxAgeHours = DEFAULTS.spoolMaxAgeHours)
        }
        return config
    }

    private fun report(
        analytics: IAnalyticsReporter?,
        field: String,
        value: String,
        reason: String
    ) {
        WildLogger.log("[Config] invalid config; clamping to a safe value field=$field value=$value reason=$reason", LogLevel.ERROR)
        // The reporter is optional, and with null only the log line is written.
        analytics?.configInvalid("", field, value, reason)
    }
}
