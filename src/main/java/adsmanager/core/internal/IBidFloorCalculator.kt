package adsmanager.core.internal

import adsmanager.core.analytics.BidFloorParams
import adsmanager.core.api.AdType
import adsmanager.core.configuration.IConfigObserver

import sc.k_2

/**
 * Contract for the bid-floor calculator, extending [IConfigObserver] so it
 * receives config updates.
 */
interface IBidFloorCalculator : IConfigObserver {

    /**
     * Compute the bid floor for a single load.
     *
     * @return The computed value, or null if none applies.
     */
    fun calculateBidFloor(adType: AdType, impressionCount: Int): k_2?

    /**
     * Return the calculator's current resolved per-ad-type parameters.
     */
    fun getParams(adType: AdType): BidFloorParams

    /**
     * Record the eCPM of the most recent impression for [adType].
     */
    fun recordLatestECPMImpression(adType: AdType, ecpm: Double)

    /**
     * Record the eCPM of the most recently cached ad for [adType].
     */
    fun recordLatestECPMCached(adType: AdType, ecpm: Double)

    /**
     * Receive the resolved load behavior before the next load.
     */
    fun onLoadBehaviorResolved(loadBehavior: LoadBehavior)

    /**
     * Snapshot the calculator's observable inputs for debugging.
     */
    fun getDebugSnapshot(): BidFloorDebugSnapshot
}
