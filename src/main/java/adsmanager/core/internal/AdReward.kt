/*
 * Holds the reward type and amount granted for an ad.
 */
package adsmanager.core.internal

data class AdReward(
    val type: String,
    val amount: Int
)
