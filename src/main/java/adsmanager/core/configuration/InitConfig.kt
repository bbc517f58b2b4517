/*
 * Serializable init settings whose nullable config timeout defaults to the companion's 10000 ms
 * constant.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class InitConfig(
    val configTimeoutMs: Long? = DEFAULT_CONFIG_TIMEOUT_MS,
) {
    companion object {
        const val DEFAULT_CONFIG_TIMEOUT_MS = 10000L
    }
}
