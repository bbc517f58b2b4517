/*
 * Serializable two-state switch for optimization, which the config sets to NOT_OPTIMIZED by
 * default.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
enum class NeftaOptimizationType {
    OPTIMIZED,
    NOT_OPTIMIZED
}
