package adsmanager.core.internal

import adsmanager.core.analytics.BidFloorParams
import adsmanager.core.api.AdType
import adsmanager.core.configuration.IConfigObserver

/**
 * Contract for the bid-floor calculator, extending [IConfigObserver] so it
 * receives config updates.
 */
interface IBidFloorCalculator : IConfigObserver {

    /**
     * Compute the bid floor for a single load.
     *
     * @return The computed (bid floor, base eCPM) pair, or null if none applies.
     */
    fun calculateBidFloor(adType: AdType, attempt: Int, hasAdId: Boolean?): Pair<Double, Double>?

    /**
     * Return the calculator's current resolved per-ad-type parameters.
     */
    fun getParams(adType: AdType, hasAdId: Boolean?): BidFloorParams

    /**
     * Whether the advertising id counts for [adType]'s floor; null when it does not matter.
     */
    fun resolveHasAdId(adType: AdType): Boolean?

    /**
     * The app came back to the foreground.
     */
    fun onAppForeground()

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
    fun onLoadBehaviorResolved(loadBehavior: LoadBehavior) {}

    /**
     * Snapshot the calculator's observable inputs for debugging.
     */
    fun getDebugSnapshot(): BidFloorDebugSnapshot
}
