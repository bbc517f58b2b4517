/*
 * Serializable settings with defaults, plus a filtered view of the optional first-attempt gain.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class DefaultBaseEcpmConfig(
  val previousSessionFallback: PreviousSessionFallback = PreviousSessionFallback.LAST_IMPRESSION,
  val previousSessionMultiplier: Double = 1.0,
  val staticEcpmFallbackConfig: StaticEcpmFallbackConfig = StaticEcpmFallbackConfig(),
  val firstAttemptGain: Double? = null,
) {
  /**
   * Null when the gain is absent, NaN, infinite, zero or negative; for example 1.5 passes, while
   * 0.0 or -2.0 give null.
   */
  internal val validFirstAttemptGain: Double?
    get() = firstAttemptGain?.takeIf { it.isFinite() && it > 0.0 }
}
