/*
 * Severity levels that the logger passes to the sink with each message.
 */
package adsmanager.core.adqualitykit

internal enum class TalneTixLogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
