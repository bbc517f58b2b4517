package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger

/**
 * Reloads the affected ad unit after a creative-block violation.
 */
internal suspend fun reloadAfterCreativeBlock(
    controller: WildFullScreenAdCacheController,
    info: WildAdInfo,
) {
    // Only the affected unit is requested, tagged with the creative-block reload trigger.
    controller.coordinator.requestUnit(info.adUnitId, LoadTrigger.RELOAD_AFTER_CREATIVE_BLOCK)
}
