package adsmanager.core.mediation.strategies

/**
 * States of the Cost Adjusted strategy.
 */
internal enum class CostAdjustedState {
    DISABLED,
    NO_BANNER_BASIS,
    INTERSTITIAL,
    REWARDED,
    BACK_TO_BACK,
    WITHHELD_BY_FLOOR,
    NO_ALLOWED_AD,
    NO_CACHED_AD,
}
