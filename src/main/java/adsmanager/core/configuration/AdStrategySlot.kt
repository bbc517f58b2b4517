package adsmanager.core.configuration

/**
 * A substitutable network step inside a strategy, identified by the token used in
 * `adNetworksBlockedFromStrategies`.
 */
public enum class AdStrategySlot(public val token: String) {
    SWAP("swap"),
    /**
     * Matched case-insensitively, so "backtoback" in config also selects this slot.
     */
    BACK_TO_BACK("backToBack"),
}
