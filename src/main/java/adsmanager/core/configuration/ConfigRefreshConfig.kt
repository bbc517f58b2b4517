package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Configuration refresh settings.
 *
 * @property refreshOnForeground Refresh on app foreground
 * @property minIntervalMs Minimum interval between refreshes in milliseconds
 */
@Serializable
data class ConfigRefreshConfig(
    val refreshOnForeground: Boolean = false,
    val minIntervalMs: Long = 300000L,
)
