package adsmanager.core.configuration

/** Upper bound on idle seconds accepted from remote config (one day). */
const val MAX_IDLE_SECONDS = 86_400

/** Interstitial placement config with every field at its default. */
internal val IDLE_DEFAULTS = InterstitialPlacementConfig()

/** Non-finite or negative multipliers fall back to the neutral 1.0; zero is kept. */
internal fun Double.sanitizeScoreMultiplier(): Double {
    val value = this
    // -0.0 passes the >= 0.0 check and is kept; NaN and infinities become 1.0.
    return if (value.isFinite() && value >= 0.0) value else 1.0
}

/** Non-finite or non-positive weights fall back to the neutral 1.0. */
internal fun sanitizeStrategyWeight(value: Double): Double =
    if (value.isFinite() && value > 0.0) value else 1.0
