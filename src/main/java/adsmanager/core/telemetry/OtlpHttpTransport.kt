/*
 * Sends JSON telemetry to a collector over HTTP by appending /v1/logs or /v1/metrics to the base
 * URL, and turns each outcome into a TelemetryExportResult. A thrown exception or a status in
 * RETRYABLE_STATUSES gives Retryable, any 2xx gives Delivered, and any other status gives Rejected
 * with its code. The client comes from clientProvider on every post. By default it is one lazily
 * built shared client with a 15-second call timeout.
 */
package adsmanager.core.telemetry

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

internal class OtlpHttpTransport(
    private val clientProvider: () -> OkHttpClient = { defaultClient }
) : TelemetryTransport {
    override fun postLogs(collectorUrl: String, json: String): TelemetryExportResult =
        post("$collectorUrl/v1/logs", json)

    override fun postMetrics(collectorUrl: String, json: String): TelemetryExportResult =
        post("$collectorUrl/v1/metrics", json)

    private fun post(endpoint: String, json: String): TelemetryExportResult =
        runCatching {
            // use closes the response after classification, and only the status code is read.
            clientProvider().newCall(
                Request.Builder()
                    .url(endpoint)
                    .post(json.toByteArray().toRequestBody(JSON))
                    .build()
            ).execute().use { response -> classify(response.code) }
        }.getOrElse { error ->
            WildLogger.log(
                "[Analytics] telemetry flush failed reason=${error.javaClass.simpleName}",
                LogLevel.DEBUG
            )
            // Any throwable lands here, from a malformed URL to a timeout or I/O failure.
            TelemetryExportResult.Retryable
        }

    private fun classify(status: Int): TelemetryExportResult =
        when {
            status in 200..299 -> TelemetryExportResult.Delivered
            status in RETRYABLE_STATUSES -> {
                WildLogger.log(
                    "[Analytics] telemetry flush deferred status=$status",
                    LogLevel.DEBUG
                )
                TelemetryExportResult.Retryable
            }

            else -> {
                WildLogger.log(
                    "[Analytics] telemetry flush rejected status=$status",
                    LogLevel.WARNING
                )
                TelemetryExportResult.Rejected(status)
            }
        }

    companion object {
        private val defaultClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .callTimeout(15, TimeUnit.SECONDS)
                .build()
        }

        private val JSON = "application/json".toMediaType()
        val RETRYABLE_STATUSES = setOf(429, 502, 503, 504)
    }
}
