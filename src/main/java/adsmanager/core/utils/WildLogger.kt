/*
 * Filters SDK messages by a minimum level held in logLevel and writes them to the Android log
 * under one fixed tag. Every logging path except logUnconditional calls isLoggable, which compares
 * fixed ranks from getSeverity. debugLog also waits until that check passes before it builds its
 * message string.
 */
package adsmanager.core.utils

import adsmanager.core.api.LogLevel
import android.util.Log

/**
 * Logger interne du SDK.
 * Le niveau par défaut est WARNING.
 */
internal object WildLogger {
    private const val TAG = "WildAdsSDK"

    /**
     * Volatile so that a level change made on one thread is seen by logging calls on other
     * threads.
     */
    @Volatile
    var logLevel: LogLevel = LogLevel.WARNING

    /**
     * Ranks run from VERBOSE 0 to ERROR 4, so a larger number means a more severe message.
     */
    private fun getSeverity(severity: LogLevel): Int =
        when (severity) {
            LogLevel.VERBOSE -> 0
            LogLevel.DEBUG -> 1
            LogLevel.INFO -> 2
            LogLevel.WARNING -> 3
            LogLevel.ERROR -> 4
        }

    /** Journalise au niveau DEBUG ; le message n'est construit que si ce niveau est actif. */
    fun debugLog(message: () -> String) {
        if (isLoggable(LogLevel.DEBUG)) {
            log(message(), LogLevel.DEBUG)
        }
    }

    /**
     * A message passes when its rank is at least the threshold's rank. With logLevel WARNING (3),
     * DEBUG (1) is dropped and ERROR (4) is written.
     */
    fun isLoggable(level: LogLevel): Boolean =
        getSeverity(level) >= getSeverity(logLevel)

    fun log(message: String, level: LogLevel) {
        if (!isLoggable(level)) return
        when (level) {
            LogLevel.VERBOSE -> Log.v(TAG, message)
            LogLevel.DEBUG -> Log.d(TAG, message)
            LogLevel.INFO -> Log.i(TAG, message)
            LogLevel.WARNING -> Log.w(TAG, message)
            LogLevel.ERROR -> Log.e(TAG, message)
        }
    }

    /** Journalise sans condition de niveau. */
    fun logUnconditional(message: String) {
        // Ignores logLevel entirely, so this message appears even when the threshold is ERROR.
        Log.i(TAG, message)
    }

    /**
     * Uses the same filtering as the two-argument log, so the throwable's stack trace is written
     * only when the level passes.
     */
    fun log(message: String, level: LogLevel, throwable: Throwable) {
        if (!isLoggable(level)) return
        when (level) {
            LogLevel.VERBOSE -> Log.v(TAG, message, throwable)
            LogLevel.DEBUG -> Log.d(TAG, message, throwable)
            LogLevel.INFO -> Log.i(TAG, message, throwable)
            LogLevel.WARNING -> Log.w(TAG, message, throwable)
            LogLevel.ERROR -> Log.e(TAG, message, throwable)
        }
    }
}
