package adsmanager.core.mediation.aps

/** Ad formats APS can bid for. */
enum class ApsFormat {
    /**
     * Declaration order fixes each constant's ordinal.
     */
    BANNER,
    LEADERBOARD,
    INTERSTITIAL,
    REWARDED_VIDEO,
    INSTREAM_VIDEO,
}
