package adsmanager.core.mediation.strategies

/**
 * Outcome of a strategy decision. Each value names the reason a placement
 * was decided for or against back-to-back / swap.
 */
internal enum class AdStrategyState {
    PLACEMENT_AD_TYPE_NOT_READY,
    ALTERNATIVE_AD_TYPE_NOT_READY,

    /**
     * Reported when block filtering leaves fewer eligible ads than the configured ads amount.
     */
    AD_NET_BLACKLISTED,

    PLACEMENT_AD_USED,

    SWAP_DISABLED_FOR_PLACEMENT,
    SWAP_THRESHOLD_MET,
    SWAP_THRESHOLD_NOT_MET,

    BACK_TO_BACK_DISABLED_FOR_PLACEMENT,
    BACK_TO_BACK_THRESHOLD_MET,
    BACK_TO_BACK_THRESHOLD_NOT_MET,
    /**
     * Reported when the candidate list is shorter than the ads amount before any block filtering.
     */
    BACK_TO_BACK_NOT_ENOUGH_CACHED_ADS,

    LOST_TO_RV_PRIORITY,

    FALLBACK_TO_ALTERNATIVE,

    /** The strategy was blocked by the store-review guard. */
    BLOCKED_BY_STORE_REVIEW_GUARD,
}
