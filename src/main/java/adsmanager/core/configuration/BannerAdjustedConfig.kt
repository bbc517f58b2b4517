/*
 * Serializable banner adjustment settings, where omitted fields take the defaults shown.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class BannerAdjustedConfig(
    val enabled: Boolean = false,
    val shadowEvaluationEnabled: Boolean = false,
    val swapMultiplier: Double = 1.50,
    val backToBackMultiplier: Double = 1.75,
) {
    /**
     * True if either flag is set, so shadow evaluation counts even while enabled is false.
     */
    val isEvaluated: Boolean
        get() = enabled || shadowEvaluationEnabled
}
