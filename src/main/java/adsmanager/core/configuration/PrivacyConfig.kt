/*
 * Serializable privacy settings whose doNotSell defaults to null, so unset differs from false.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyConfig(
    val doNotSell: Boolean? = null,
)
