/*
 * Formats log lines tagged with a package, a timestamp and a short locator for the calling object,
 * and writes them to AdsLog at the matching level. It can also forward each entry as an "ads:log"
 * analytics event. The companion holds shared analytics, session, config and timer references that
 * start sets for every Logger. Until start runs, remoteLog returns early because adsConfig and
 * sessionService are null, and timestamps come from a DefaultTimer.
 */
package com.brirarix.libs.ads.core.core.infrastructure.log

import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.analytics.AnalyticsRepository
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.AdsStatus
import com.brirarix.libs.ads.core.core.domain.configuration.LogLevel
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.infrastructure.DefaultTimer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val SDK_VERSION = "1.0.5"

class Logger(
    private val objectThatIsLogging: Any,
    private val loggingPackage: LoggingPackage,
    private val allowRemoteLogging: Boolean = true
) {

    private var logger = AdsLog()
    private var dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.US)
    /**
     * Keeps the text after the last dot of toString and before the first '@', so "com.x.Foo@1a2b"
     * gives "Foo". A string with no dot is cut only at '@'.
     */
    private val locator: String = try {
        objectThatIsLogging.toString().split(".").lastOrNull()?.split("@")?.firstOrNull()
            ?: "unknown"
    } catch (exception: Throwable) {
        "unknown"
    }

    private fun getTimeStamp(): String = dateFormat.format(Date(timer.currentTimeMillis()))

    private fun finalMessage(
        logLevel: LogLevel,
        message: String,
        payload: Map<String, Any?> = emptyMap()
    ): String {
        // Builds a header line from the level, package emoji and name, timestamp, locator and
        // message, then appends one "- key: value" line per payload entry. An empty payload gives
        // the header alone.
        var result = "\nSMLOG: $logLevel\n${loggingPackage.emoji} $loggingPackage: " +
                getTimeStamp() +
                " $locator | $message"

        payload.forEach {
            result += "\n- ${it.key}: ${it.value}"
        }

        return result
    }

    fun trace(message: String, payload: Map<String, Any?>) = finalMessage(
        LogLevel.TRACE,
        message,
        payload
    ).let {
        logger.d(locator, it)
        remoteLog(LogLevel.TRACE, message, payload)
    }

    fun debug(message: String, payload: Map<String, Any?> = emptyMap()) = finalMessage(
        LogLevel.DEBUG,
        message,
        payload
    ).let {
        logger.d(locator, it)
        remoteLog(LogLevel.DEBUG, message, payload)
    }


    fun info(message: String, payload: Map<String, Any?> = emptyMap()) = finalMessage(
        LogLevel.INFO,
        message,
        payload
    ).let {
        logger.i(locator, it)
        remoteLog(LogLevel.INFO, message, payload)
    }

    fun warning(message: String, payload: Map<String, Any?> = emptyMap()) = finalMessage(
        LogLevel.WARNING,
        message,
        payload
    ).let {
        logger.w(locator, it)
        remoteLog(LogLevel.WARNING, message, payload)
    }

    fun error(message: String, payload: Map<String, Any?>, error: Throwable) =
        finalMessage(
            LogLevel.ERROR,
            message,
            payload
        )
            .let {
                // The throwable reaches only the local log. The remote event carries just the
                // message and payload, and critical does the same.
                logger.e(locator, it, error)
                remoteLog(LogLevel.ERROR, message, payload)
            }

    fun critical(message: String, payload: Map<String, Any?>, error: Throwable) =
        finalMessage(
            LogLevel.CRITICAL,
            message,
            payload
        ).let {
            logger.e(locator, it, error)
            remoteLog(LogLevel.CRITICAL, message, payload)
        }

    private fun remoteLog(
        level: LogLevel,
        message: String,
        payload: Map<String, Any?>
    ) {
        // Remote sending stops if this instance disallows it, if logging is configured INACTIVE,
        // or if no config or log level is set.
        if (!allowRemoteLogging) return
        if (adsConfig?.loggingConfiguration?.status == AdsStatus.INACTIVE) return

        val configLevel = adsConfig?.loggingConfiguration?.logLevel ?: return
        // Sends only when the message level's ordinal is at least the configured one, so the
        // declaration order of LogLevel defines severity.
        if (configLevel.ordinal > level.ordinal) return

        val session = sessionService?.get() ?: return
        // A "type" value that is not a LogType becomes UNKNOWN.
        val typeLog = payload["type"] as? LogType ?: LogType.UNKNOWN
        val applicationId = adsConfig?.applicationId ?: ""
        val publisherId = adsConfig?.publisherId ?: ""
        val payloadToLog = mutableMapOf<String, Any>(
            "fiu" to session.firstInstallId,
            "userType" to session.userType.toString(),
            "level" to level.name,
            "timestamp" to getTimeStamp(),
            "logMessage" to message,
            "applicationId" to applicationId,
            "publisherId" to publisherId,
            "sdkVersion" to SDK_VERSION,
            "type" to typeLog.name
        )
        // Payload keys never overwrite the fixed fields, including "type". Null values are stored
        // as the string "null" because the map holds non-null values.
        payload.forEach {
            if (!payloadToLog.containsKey(it.key)) {
                payloadToLog[it.key] = it.value ?: "null"
            }
        }
        // Sends the same map to every analytics target the repository returns. Nothing is sent
        // while the repository is null.
        analyticsRepository?.analytics()?.forEach {
            it.sendEvent(
                "ads:log",
                payloadToLog
            )
        }
    }

    companion object {
        var analyticsRepository: AnalyticsRepository? = null
        var sessionService: SessionService? = null
        var adsConfig: AdsConfig? = null
        var timer: Timer = DefaultTimer()
        /**
         * Must run before remote logging can send anything. It replaces all four shared references
         * for every Logger at once.
         */
        fun start(
            analyticsRepository: AnalyticsRepository,
            sessionService: SessionService,
            adsConfig: AdsConfig,
            timer: Timer
        ) {
            this.analyticsRepository = analyticsRepository
            this.sessionService = sessionService
            this.adsConfig = adsConfig
            this.timer = timer
        }
    }
}
