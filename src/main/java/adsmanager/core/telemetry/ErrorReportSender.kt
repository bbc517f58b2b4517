package adsmanager.core.telemetry

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.withContext

/**
 * Sends a one-off, detailed error report to the OTLP endpoint. Runs on
 * [OtlpAdsTelemetry.ioDispatcher]; a failed encode or send is only logged.
 *
 * @param identity     Identity snapshot (game, environment, platform, SDK version).
 * @param message      Human-readable failure message, sent as the log body.
 * @param errorCode    Failure category.
 * @param stackTrace   Raw stack trace, or null when none is reported.
 */
internal suspend fun OtlpAdsTelemetry.reportError(
    identity: TelemetryIdentity,
    message: String,
    errorCode: TelemetryErrorCode,
    stackTrace: String?,
) {
    // Milliseconds to nanoseconds, written as a decimal string. For example, 1_500 ms becomes
    // "1500000000".
    val timeNano = (clock.nowMs() * 1_000_000L).toString()

    // ── Attribute set ───────────────────────────────────────────────────────────────────────────
    val attrs =
        buildList {
            // These two are normalized without an allowlist, so an upper-case enum name is sent
            // lower-cased.
            add(OtlpAttribute("error_code", OtlpAnyValue(TelemetryTags.value(errorCode.name))))
            add(OtlpAttribute("error_source", OtlpAnyValue(TelemetryTags.value(errorCode.source))))
            // Identity fields are sent as provided, without passing through TelemetryTags.
            add(OtlpAttribute("game_id", OtlpAnyValue(identity.gameId)))
            add(OtlpAttribute("sdk_environment", OtlpAnyValue(identity.sdkEnvironment)))
            add(OtlpAttribute("platform", OtlpAnyValue(identity.platform)))
            add(OtlpAttribute("sdk_version", OtlpAnyValue(identity.sdkVersion)))
            // Read into a local once, so the null check and all four attributes use the same
            // snapshot of sessionKeys.
            val keys = sessionKeys
            if (keys != null) {
                add(OtlpAttribute("runtime_id", OtlpAnyValue(TelemetryTags.value(keys.runtimeId))))
                add(OtlpAttribute("user_id", OtlpAnyValue(TelemetryTags.value(keys.userId))))
                add(OtlpAttribute("fiu", OtlpAnyValue(TelemetryTags.value(keys.firstInstallId))))
                add(OtlpAttribute("webview_version", OtlpAnyValue(TelemetryTags.value(keys.webViewVersion))))
            }
            // Raw stack trace, only when the caller supplies one.
            stackTrace?.let { add(OtlpAttribute("error.stack", OtlpAnyValue(it))) }
        }

    // ── OTLP envelope ───────────────────────────────────────────────────────────────────────────
    // Body = short human-readable message; attributes carry structured fields.
    val request =
        OtlpLogsRequest(
            resourceLogs =
                listOf(
                    OtlpResourceLogs(
                        resource = OtlpResource(identity.resourceAttributes()),
                        scopeLogs =
                            listOf(
                                OtlpScopeLogs(
                                    logRecords =
                                        listOf(
                                            OtlpLogRecord(
                                                timeUnixNano = timeNano,
                                                observedTimeUnixNano = timeNano,
                                                body = OtlpAnyValue(message),
                                                attributes = attrs,
                                            ),
                                        ),
                                ),
                            ),
                    ),
                ),
        )

    // If encoding fails, nothing is sent; the failure is logged at DEBUG and the function returns
    // early.
    val payload =
        try {
            json.encodeToString(OtlpLogsRequest.serializer(), request)
        } catch (
            @Suppress("TooGenericExceptionCaught") error: Throwable,
        ) {
            // Only the exception class name is logged, not its message.
            WildLogger.log(
                "[Analytics] telemetry detail encode failed reason=${error.javaClass.simpleName}",
                LogLevel.DEBUG,
            )
            return
        }

    // flush runs on ioDispatcher, and the caller's context resumes afterwards. Any result other
    // than Delivered is logged as not delivered and is not retried here.
    val result = withContext(ioDispatcher) { transport.postLogs(config.collectorUrl, payload) }
    if (result is TelemetryExportResult.Delivered) {
        WildLogger.log("[Analytics] telemetry detail sent error_code=${errorCode.name}", LogLevel.DEBUG)
    } else {
        WildLogger.log("[Analytics] telemetry detail not delivered error_code=${errorCode.name}", LogLevel.DEBUG)
    }
}
