package adsmanager.core

/**
 * State of a placement, used to know if the ad is allowed or not to show.
 */
data class PlacementState(
    val enabled: Boolean,
    val id: String,
    var dailyImpressionCount: Int,
    val maxImpressionsPerDay: Int,
    val maxImpressionsPerDayEnabled: Boolean,
    val adType: AdType,
    // Flags to hold the results of each rule check; default to true
    internal var passesPayingUserRule: Boolean = true,
    internal var passesFirstSessionRule: Boolean = true,
    internal var passesShowedAdRecentlyRule: Boolean = true,
    internal var passesDailyLimitRule: Boolean = true
)
