/*
 * Declares per-ad eCPM weighting: network and creative multipliers, an overall eCPM multiplier,
 * the effective score and a bundle of multipliers, each taking a nullable ad info. Creative ids
 * are set separately, and the weighting also observes configuration.
 */
package adsmanager.core.internal

import adsmanager.core.analytics.AdScoreMultipliers
import adsmanager.core.configuration.IConfigObserver
import adsmanager.core.mediation.WildAdInfo

/**
 * Weighs an ad's eCPM by its network and creative, as configured.
 */
interface IEcpmMultiplierCalculator : IConfigObserver {

    fun adNetworkMultiplier(adInfo: WildAdInfo?): Double

    fun creativeMultiplier(adInfo: WildAdInfo?): Double

    fun ecpmMultiplier(adInfo: WildAdInfo?): Double

    fun getEffectiveScore(adInfo: WildAdInfo?): Double

    fun multipliersFor(adInfo: WildAdInfo?): AdScoreMultipliers

    fun setCreativeIds(ids: List<String>)
}
