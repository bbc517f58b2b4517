/*
 * Holds three score multipliers and turns each into a string analytics parameter named for its
 * role.
 */
package adsmanager.core.analytics

data class AdScoreMultipliers(
    val creative: Double,
    val adNet: Double,
    val ecpm: Double
) {
    fun analyticsParams(): Map<String, String> = mapOf(
        "creative_multiplier" to creative.toString(),
        "adnet_multiplier" to adNet.toString(),
        "ecpm_multiplier" to ecpm.toString()
    )
}
