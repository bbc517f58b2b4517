/*
 * Names the decay shapes for duration capping, each keyed by its config token.
 */
package adsmanager.core.configuration

/**
 * A `decayShape` matching no token exactly resolves to EXPONENTIAL.
 */
enum class DurationDecayShape(val token: String) {
    EXPONENTIAL("exponential"),
    HYPERBOLIC("hyperbolic"),
}
