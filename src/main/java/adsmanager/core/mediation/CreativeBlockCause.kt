/*
 * Causes of a creative block, each carrying a lowercase string value.
 */
package adsmanager.core.mediation

enum class CreativeBlockCause(val value: String) {
    BLOCKED("blocked"),
    TIME_LIMIT("time_limit")
}
