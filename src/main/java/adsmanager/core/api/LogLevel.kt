package adsmanager.core.api

import kotlinx.serialization.Serializable

/**
 * Logging levels for the ads SDK.
 */
@Serializable
enum class LogLevel {
    /**
     * Ordered by rising severity; serialized by name, so a rename changes the encoded value.
     */
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
