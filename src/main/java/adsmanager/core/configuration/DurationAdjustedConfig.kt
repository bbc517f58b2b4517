package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * Duration-adjusted frequency capping (continuous decayed impression exposure).
 *
 * Defaults: exponential half-life 44s, hyperbolic half-life 23s, back-to-back extra ad-time
 * penalty 0s, shape "exponential". They are used when a value is missing, and out-of-range or
 * unknown-shape values are clamped to the same defaults.
 */
@Serializable
data class DurationAdjustedConfig(
    val enabled: Boolean = false,
    // Whether duration capping also applies to rewarded placements. Off by default.
    val enabledForRewardedPlacement: Boolean = false,
    // Shadow-only evaluation, independent of the enforcement `enabled` gate.
    val shadowEvaluationEnabled: Boolean = false,
    val exponentialHalfLifeSeconds: Double = DEFAULT_EXPONENTIAL_HALF_LIFE_SECONDS,
    val backToBackExtraAdTimePenaltySeconds: Double = DEFAULT_BACK_TO_BACK_EXTRA_AD_TIME_PENALTY_SECONDS,
    val decayShape: String = DurationDecayShape.EXPONENTIAL.token,
    val hyperbolicHalfLifeSeconds: Double = DEFAULT_HYPERBOLIC_HALF_LIFE_SECONDS,
) {
    // Clamp-to-default rules: half-life / penalty numbers fall back to the default when outside
    // the inclusive `[min,max]`; a half-life of exactly 0 passes through unchanged. An unknown
    // `decayShape` token (not `exponential`/`hyperbolic`) falls back to `exponential`.
    // In-range values pass through raw.

    /** True when duration-adjusted capping is enforced or evaluated in shadow mode. */
    val isEvaluated: Boolean get() = enabled || shadowEvaluationEnabled

    /**
     * The match is exact and case-sensitive, so "Hyperbolic" resolves to EXPONENTIAL and counts as
     * clamped.
     */
    internal val resolvedDecayShape: DurationDecayShape
        get() = DurationDecayShape.entries.firstOrNull { it.token == decayShape } ?: DurationDecayShape.EXPONENTIAL

    /**
     * For example, 4.9 or 601 becomes 44.0, while 0.0, 5.0 and 600.0 stay as given. NaN fails both
     * tests and also becomes 44.0.
     */
    internal val resolvedExponentialHalfLifeSeconds: Double
        get() = exponentialHalfLifeSeconds.takeIf { it == 0.0 || it in 5.0..600.0 } ?: DEFAULT_EXPONENTIAL_HALF_LIFE_SECONDS

    /**
     * Same bounds as the exponential half-life, and only the fallback differs: 700 becomes 23.0.
     */
    internal val resolvedHyperbolicHalfLifeSeconds: Double
        get() = hyperbolicHalfLifeSeconds.takeIf { it == 0.0 || it in 5.0..600.0 } ?: DEFAULT_HYPERBOLIC_HALF_LIFE_SECONDS

    /**
     * There is no zero exception here because zero is the lower bound. For example, -1 or 31
     * becomes 0.0.
     */
    internal val resolvedBackToBackExtraAdTimePenaltySeconds: Double
        get() = backToBackExtraAdTimePenaltySeconds.takeIf { it in 0.0..30.0 } ?: DEFAULT_BACK_TO_BACK_EXTRA_AD_TIME_PENALTY_SECONDS

    /**
     * Whether any decoded parameter was out of the allowed range / an unknown shape and got clamped,
     * found by comparing each decoded raw value to its resolved value. An empty shape is not
     * counted as clamped.
     */
    internal val anyParamClamped: Boolean
        get() = resolvedExponentialHalfLifeSeconds != exponentialHalfLifeSeconds ||
            resolvedHyperbolicHalfLifeSeconds != hyperbolicHalfLifeSeconds ||
            resolvedBackToBackExtraAdTimePenaltySeconds != backToBackExtraAdTimePenaltySeconds ||
            (decayShape.isNotEmpty() && resolvedDecayShape.token != decayShape)

    /**
     * These must equal the constructor defaults so that a missing value and a clamped value
     * resolve alike.
     */
    private companion object {
        const val DEFAULT_EXPONENTIAL_HALF_LIFE_SECONDS = 44.0
        const val DEFAULT_HYPERBOLIC_HALF_LIFE_SECONDS = 23.0
        const val DEFAULT_BACK_TO_BACK_EXTRA_AD_TIME_PENALTY_SECONDS = 0.0
    }
}
