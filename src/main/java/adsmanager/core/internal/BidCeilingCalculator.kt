/*
 * Turns the served bid ceiling configuration into per-ad-unit settings and computes a ceiling for
 * a MAX ad unit on request. onConfigurationChanged rebuilds the ceiling map and logs or reports
 * suspect settings, while the record methods store observed eCPMs per ad type in concurrent maps.
 * calculateBidCeiling returns either the fixed value or an observed eCPM times a multiplier. Until
 * onMediationResolved has been called with MAX, calculateBidCeiling and getParams return null.
 */
package adsmanager.core.internal

import adsmanager.core.analytics.BidCeilingParams
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.BidCeilingAlgorithm
import adsmanager.core.configuration.BidCeilingBaseEcpm
import adsmanager.core.configuration.BidCeilingConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.utils.WildLogger

import java.util.concurrent.ConcurrentHashMap

/**
 * Calculates bid ceilings for MAX ad units from the WildAds configuration.
 */
class BidCeilingCalculator(
    private val analytics: IAnalyticsReporter? = null,
) : IBidCeilingCalculator {

    companion object {
        /**
         * Fixed ceilings below this value are reported as implausible eCPMs; they
         * were likely authored as per-impression revenue.
         */
        const val MIN_PLAUSIBLE_FIXED_VALUE: Double = 0.1
    }

    /**
     * Null until onMediationResolved runs; any value other than MAX disables ceilings entirely.
     */
    @Volatile
    private var resolvedMediation: MediationId? = null

    /**
     * Replaced as a whole on each configuration change, so readers see either the old map or the
     * new one.
     */
    @Volatile
    private var bidCeilings: Map<String, BidCeilingConfig> = emptyMap()

    /**
     * Keyed by ad type, not ad unit, and never cleared, so the first positive value survives
     * configuration changes.
     */
    private val firstCachedAdEcpm = ConcurrentHashMap<AdType, Double>()
    /**
     * Zero or negative values are stored too, but baseEcpmObservation treats them as absent.
     */
    private val lastCachedCeilingEcpm = ConcurrentHashMap<AdType, Double>()
    private val lastPaidAdEcpm = ConcurrentHashMap<AdType, Double>()

    override fun onMediationResolved(mediationId: MediationId) {
        resolvedMediation = mediationId
    }

    override fun recordCeilingEcpmCached(adType: AdType, ecpm: Double) {
        lastCachedCeilingEcpm[adType] = ecpm
        if (ecpm > 0.0) {
            // Only the first positive value per ad type is kept: caching 0.0, then 1.2, then 3.0
            // leaves 1.2.
            firstCachedAdEcpm.putIfAbsent(adType, ecpm)
        }
    }

    override fun recordLatestECPMPaid(adType: AdType, ecpm: Double) {
        if (ecpm > 0.0) {
            lastPaidAdEcpm[adType] = ecpm
        }
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        val config = newConfig.bidCeilingConfig
        bidCeilings = if (config.enabled) {
            // Only ad units listed in adUnits get an entry; each override is resolved together
            // with the top-level config.
            config.adUnits.mapValues { (_, override) -> override.toConfig(config) }
        } else {
            emptyMap()
        }
        // The checks run after the assignment, so they inspect the newly resolved map.
        warnOnUnknownBidCeilingAdUnits(newConfig)
        warnOnInertLastPaidBidCeiling(newConfig, bidCeilings)
        reportImplausibleFixedValues(config, bidCeilings)
    }

    override fun calculateBidCeiling(adType: AdType, adUnitId: String): Double? {
        if (resolvedMediation != MediationId.MAX) return null
        val config = bidCeilings[adUnitId] ?: return null
        if (!config.enabled) return null

        return when (config.algorithm) {
            // A non-positive fixed value yields no ceiling.
            BidCeilingAlgorithm.ABSOLUTE -> config.fixedValue.takeIf { it > 0.0 }
            BidCeilingAlgorithm.MULTIPLIER -> {
                if (config.multiplier <= 0.0) return null
                // With multiplier 1.5 and an observed base of 2.0 the ceiling is 3.0; with no
                // positive observation it is null.
                baseEcpmObservation(adType, config.baseEcpm)?.let { it * config.multiplier }
            }
        }
    }

    override fun getParams(adUnitId: String): BidCeilingParams? {
        if (resolvedMediation != MediationId.MAX) return null
        // Unlike calculateBidCeiling, this does not check enabled, so a disabled unit still
        // returns params.
        return bidCeilings[adUnitId]?.let(::BidCeilingParams)
    }

    private fun baseEcpmObservation(adType: AdType, baseEcpm: BidCeilingBaseEcpm): Double? {
        val observed = when (baseEcpm) {
            BidCeilingBaseEcpm.FIRST_CACHED -> firstCachedAdEcpm[adType]
            BidCeilingBaseEcpm.LAST_CACHED -> lastCachedCeilingEcpm[adType]
            BidCeilingBaseEcpm.LAST_PAID -> lastPaidAdEcpm[adType]
        }
        return observed?.takeIf { it > 0.0 }
    }

    /**
     * Logs and reports resolved absolute ceilings whose fixed value lies below
     * [MIN_PLAUSIBLE_FIXED_VALUE]. Values set by a per-ad-unit override are reported
     * for each ad unit; values inherited from the top-level fixed value only once.
     */
    private fun reportImplausibleFixedValues(
        servedConfig: BidCeilingConfig,
        resolvedCeilings: Map<String, BidCeilingConfig>,
    ) {
        // Limits reports of the inherited top-level value to one per call.
        var warned = false
        for ((adUnitId, ceiling) in resolvedCeilings) {
            if (!ceiling.enabled) continue
            if (ceiling.algorithm != BidCeilingAlgorithm.ABSOLUTE) continue
            if (ceiling.fixedValue <= 0.0) continue
            if (ceiling.fixedValue >= MIN_PLAUSIBLE_FIXED_VALUE) continue
            // True only when the ad unit's own override sets fixedValue; e.g. an override of 0.05
            // is reported under its own field, while units inheriting a top-level 0.05 are
            // reported once under bidCeilingConfig.fixedValue.
            val fromSwitchCase = servedConfig.adUnits[adUnitId]?.fixedValue != null
            if (!fromSwitchCase) {
                if (warned) continue
                warned = true
            }
            val field = if (fromSwitchCase) "bidCeilingConfig.adUnits.$adUnitId.fixedValue"
                        else "bidCeilingConfig.fixedValue"
            WildLogger.log(
                "[Config] bid ceiling fixed value is below a plausible eCPM and may be per-impression revenue " +
                    "field=$field",
                LogLevel.ERROR,
            )
            // An unresolved mediation is reported as an empty string.
            analytics?.configInvalid(
                resolvedMediation?.toString().orEmpty(),
                field,
                ceiling.fixedValue.toString(),
                "fixed_value_below_plausible_ecpm",
            )
        }
    }

    private fun warnOnInertLastPaidBidCeiling(
        newConfig: WildAdsConfig,
        resolvedCeilings: Map<String, BidCeilingConfig>,
    ) {
        // With the revenue callback in use, LAST_PAID can be filled, so nothing is logged.
        if (newConfig.impressionTriggerConfig.useRevenueCallback) return
        val maxConfig = newConfig.maxConfig ?: return
        // Banner units are left out; only interstitial and rewarded units are checked here.
        val platformAdUnits = maxConfig.interstitialAdUnits + maxConfig.rewardedAdUnits
        if (platformAdUnits.isEmpty()) return
        for (adUnit in platformAdUnits) {
            val ceiling = resolvedCeilings[adUnit.adUnitId] ?: continue
            if (!ceiling.enabled) continue
            if (ceiling.algorithm != BidCeilingAlgorithm.MULTIPLIER) continue
            if (!(ceiling.multiplier > 0.0)) continue
            if (ceiling.baseEcpm != BidCeilingBaseEcpm.LAST_PAID) continue
            WildLogger.log(
                "[Config] bid ceiling base eCPM never resolves for interstitial or rewarded without the revenue callback base_ecpm=LAST_PAID use_revenue_callback=false",
                LogLevel.WARNING,
            )
            // One warning per configuration change is enough, whatever the number of matching
            // units.
            return
        }
    }

    private fun warnOnUnknownBidCeilingAdUnits(newConfig: WildAdsConfig) {
        val overrides = newConfig.bidCeilingConfig.adUnits.keys
        if (overrides.isEmpty()) return
        val maxConfig = newConfig.maxConfig ?: return
        val platformAdUnits = maxConfig.interstitialAdUnits +
            maxConfig.rewardedAdUnits +
            maxConfig.bannerAdUnits
        val knownAdUnitIds = platformAdUnits
            .mapTo(mutableSetOf()) { it.adUnitId }
        // Without any known MAX ad units there is nothing to compare against, so no override is
        // flagged.
        if (knownAdUnitIds.isEmpty()) return
        for (adUnitId in overrides) {
            if (adUnitId in knownAdUnitIds) continue
            WildLogger.log(
                "[Config] bid ceiling override references an unknown ad unit ad_unit=$adUnitId",
                LogLevel.WARNING,
            )
        }
    }
}
