/*
 * Turns an APS configuration and session state into a string map for analytics, including which
 * slot UUIDs are set and whether the app key is non-blank.
 */
@file:JvmName("ApsSessionStateKt")

package adsmanager.core.mediation.aps

import adsmanager.core.configuration.ApsConfig

/**
 * Names are joined with commas in a fixed order, so only banner and rewarded set gives
 * "banner,rewarded", and no slots give an empty string.
 */
private fun configuredSlots(config: ApsConfig): String =
    buildList {
        if (!config.bannerSlotUuid.isNullOrBlank()) add("banner")
        if (!config.leaderSlotUuid.isNullOrBlank()) add("leader")
        if (!config.interstitialSlotUuid.isNullOrBlank()) add("interstitial")
        if (!config.rewardedSlotUuid.isNullOrBlank()) add("rewarded")
    }.joinToString(",")

internal fun ApsConfig.sessionAnalyticsParams(
    state: ApsSessionState,
): Map<String, String> = mapOf(
    "aps_state" to state.value,
    "aps_app_key_present" to (!appKey.isBlank()).toString(),
    "aps_slots_configured" to configuredSlots(this),
    "aps_test_mode" to testMode.toString(),
)
