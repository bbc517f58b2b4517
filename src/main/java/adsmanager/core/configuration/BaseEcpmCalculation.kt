/*
 * Serializable choice of how a base eCPM is calculated, decoded by constant name.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
enum class BaseEcpmCalculation {
    AUTO,
    LAST_CACHED_AD,
    LAST_IMPRESSION_AD,
    MEAN_CACHED_ADS,
    MEAN_IMPRESSION_ADS,
    DEFAULT,
}
