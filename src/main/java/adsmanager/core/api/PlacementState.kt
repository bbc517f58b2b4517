package adsmanager.core.api

/**
 * Placement status together with the rule checks it currently passes.
 */
data class PlacementState(
    val enabled: Boolean,
    val id: String,
    var dailyImpressionCount: Int,
    val maxImpressionsPerDay: Int,
    val maxImpressionsPerDayEnabled: Boolean,
    val adType: AdType,
    var passesPayingUserRule: Boolean = true,
    var passesFirstSessionRule: Boolean = true,
    var passesShowedAdRecentlyRule: Boolean = true,
    var passesDailyLimitRule: Boolean = true,
)
