/*
 * Serializable enum of three cache strategies, readable by name from serialized configuration.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
enum class CacheStrategy {
    SERIAL,
    PARALLEL,
    HYBRID
}
