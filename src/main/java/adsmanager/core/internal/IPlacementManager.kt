package adsmanager.core.internal

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.PlacementState
import adsmanager.core.configuration.IConfigObserver
import adsmanager.core.configuration.WildAdsConfig

import androidx.lifecycle.LifecycleOwner

/**
 * Contract for the placement-state tracker.
 *
 * Tracks per-placement impression counts and state. Extends [IConfigObserver]
 * so it receives config updates.
 */
interface IPlacementManager : IConfigObserver {

    /** Receives host-provided metadata. */
    fun setMetadata(metadata: IWildAdsMetadata)

    /**
     * Check whether a placement can show.
     *
     * @return null if the placement can show, or the specific [AdError] if not.
     */
    fun canShowPlacement(
        placement: String,
        adType: AdType
    ): AdError?

    /** Record an impression for a placement. */
    fun incrementImpressionCount(placementId: String)

    /**
     * Returns the current [PlacementState] for a placement + ad type, or null
     * if there is none.
     */
    fun getPlacementState(placementId: String, adType: AdType): PlacementState?

    /**
     * Returns the full placement-state snapshot, or `null` when none is available.
     */
    fun getAllPlacementStates(): List<PlacementState>?

    /** Seconds remaining until the daily impression count resets. */
    fun secondsToResetDailyImpressionCount(): Int

    /** Notifies that an ad of [adType] on [placementId] was closed. */
    fun adClosed(placementId: String, adType: AdType)

    /** Start observing the lifecycle. */
    fun onStart(owner: LifecycleOwner)

    /** Stop observing the lifecycle. */
    fun onStop(owner: LifecycleOwner)

    /** Check whether a banner can show on [placement]. */
    fun canShowBanner(placement: String): AdError?

    /** Snapshot of the currently resolved ad configuration, or null before any configuration arrives. */
    fun getAdsConfig(): WildAdsConfig?
}
