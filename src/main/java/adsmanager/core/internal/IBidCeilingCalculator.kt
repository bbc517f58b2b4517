/*
 * Declares the per-unit bid ceiling contract: callers report the resolved mediation and the cached
 * and paid eCPMs per ad type, then ask for a ceiling, which may be null, and for its analytics
 * parameters.
 */
package adsmanager.core.internal

import adsmanager.core.analytics.BidCeilingParams
import adsmanager.core.api.AdType
import adsmanager.core.configuration.IConfigObserver
import adsmanager.core.configuration.MediationId

/**
 * The highest price a load may ask for, per ad unit.
 */
interface IBidCeilingCalculator : IConfigObserver {

    fun onMediationResolved(mediationId: MediationId)

    fun recordCeilingEcpmCached(adType: AdType, ecpm: Double)

    fun recordLatestECPMPaid(adType: AdType, ecpm: Double)

    fun calculateBidCeiling(adType: AdType, adUnitId: String): Double?

    fun getParams(adUnitId: String): BidCeilingParams?
}
