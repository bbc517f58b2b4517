/*
 * Adapts coordinator callbacks onto one cache controller: triggers and finished shows restart a
 * fan-out cache pass, a single-unit request fans out a load of that unit, and registration and
 * stop do nothing. Snapshots are built per controller ad, mixing per-ad fields with
 * controller-wide retry count and delay, so those two values match across all snapshots.
 */
package adsmanager.core.mediation

import adsmanager.core.internal.LoadTrigger

/**
 * [CacheCoordinator] that delegates to a [WildFullScreenAdCacheController]
 * via its fan-out entry points. This adapter is a thin shim that satisfies
 * the [CacheCoordinator] contract.
 */
class ControllerCacheCoordinator(
    private val controller: WildFullScreenAdCacheController,
) : CacheCoordinator {

    override fun onUnitRegistered(ad: IWildFullScreenAd) {
        // Nothing to do on registration.
    }

    override fun onTrigger(trigger: LoadTrigger) {
        controller.startFanOutCache()
    }

    override fun onStop() {
        // No-op.
    }

    override fun onAdShowFinished(adUnitId: String, trigger: LoadTrigger) {
        controller.startFanOutCache()
    }

    override suspend fun requestUnit(adUnitId: String, trigger: LoadTrigger) {
        controller.fanOutLoadSpecificAdUnit(adUnitId)
    }

    /**
     * A retry delay of zero or less is reported as null.
     */
    override fun snapshots(): List<AdUnitLoadStateSnapshot> =
        controller.ads.map { ad ->
            AdUnitLoadStateSnapshot(
                ad.adUnitConfig.adUnitId,
                ad.adType,
                when {
                    // Readiness is checked first, so a ready ad reports READY even with a stored
                    // error.
                    ad.isReady -> AdUnitLoadStateSnapshot.State.READY
                    // A load running after a recorded error counts as a retry, not a first load.
                    ad.isLoading -> if (ad.lastLoadError != null) {
                        AdUnitLoadStateSnapshot.State.RETRYING
                    } else {
                        AdUnitLoadStateSnapshot.State.LOADING
                    }
                    // A controller-wide pending retry marks an idle ad RETRYING ahead of its own
                    // error.
                    controller.isRetryPending -> AdUnitLoadStateSnapshot.State.RETRYING
                    ad.lastLoadError != null -> AdUnitLoadStateSnapshot.State.FAILED
                    else -> AdUnitLoadStateSnapshot.State.IDLE
                },
                controller.retryCount,
                null,
                controller.lastRetryDelayMs.takeIf { it > 0L },
                false,
                ad.lastLoadError?.errorCode(),
                ad.lastLoadError?.mediationCode,
                ad.currentBidFloor,
                ad.adInfo?.ecpm,
                ad.adUnitConfig.isEnabledWithBidFloor,
                ad.autoRetriesDisabled,
                ad.b2bLoadDisabled,
                ad.isReady,
            )
        }
}
