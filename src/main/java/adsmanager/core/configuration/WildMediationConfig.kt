/*
 * Holds serializable mediation settings: whether init should fail or be delayed, the delay length,
 * and ad unit maps per format keyed by unit id. Each field is nullable, and each WithFallback
 * accessor replaces null with a default.
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdType
import kotlinx.serialization.Serializable

@Serializable
data class WildMediationConfig(
  val shouldFailInit: Boolean? = null,
  val shouldDelayInit: Boolean? = null,
  val initDelayMs: Long? = null,
  val rewardedAdUnits: Map<String, WildAdUnitConfig>? = null,
  val interstitialAdUnits: Map<String, WildAdUnitConfig>? = null,
  val bannerAdUnits: Map<String, WildAdUnitConfig>? = null,
) {
  fun shouldFailInitWithFallback(): Boolean = shouldFailInit ?: false

  fun shouldDelayInitWithFallback(): Boolean = shouldDelayInit ?: false

  fun initDelayMsWithFallback(): Long = initDelayMs ?: 2000L

  /**
   * Only null gets the default one-entry map, so a configured empty map stays empty and yields no
   * rewarded units.
   */
  fun rewardedAdUnitsWithFallback(): Map<String, WildAdUnitConfig> = rewardedAdUnits ?: mapOf(
    "rewardedAdId" to WildAdUnitConfig("rewardedAdId", AdType.REWARDED)
  )

  fun interstitialAdUnitsWithFallback(): Map<String, WildAdUnitConfig> = interstitialAdUnits ?:
  mapOf(
    "interstitialAdId" to WildAdUnitConfig("interstitialAdId", AdType.INTERSTITIAL)
  )

  fun bannerAdUnitsWithFallback(): Map<String, WildAdUnitConfig> = bannerAdUnits ?: mapOf(
    "bannerAdId" to WildAdUnitConfig("bannerAdId", AdType.BANNER)
  )

  companion object {
    // All fields are null, so every accessor returns its fallback.
    val DEFAULT: WildMediationConfig = WildMediationConfig()
  }
}
