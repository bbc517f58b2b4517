/*
 * Sealed exception family for config failures, so a `when` over it can be exhaustive; the network
 * and decoding variants keep the underlying throwable as their cause.
 */
package adsmanager.core.configuration

sealed class ConfigError(message: String, cause: Throwable? = null) : Exception(message, cause) {
    class NetworkError(cause: Throwable) : ConfigError("Network error", cause)
    object NoData : ConfigError("No data received")
    class ApiResponseError(message: String) : ConfigError("API response error: $message")
    class NotFound(val cmError: String) : ConfigError("Configuration not found: $cmError")
    class DecodingError(cause: Throwable) : ConfigError("Decoding error", cause)
}
