package adsmanager.core.mediation.strategies

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdNetworkBlockMatcher
import adsmanager.core.configuration.AdStrategyBlocks
import adsmanager.core.configuration.AdStrategySlot
import adsmanager.core.configuration.CostAdjustedConfig
import adsmanager.core.configuration.IFullScreenPlacementConfig
import adsmanager.core.configuration.NetworkMatchMode
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.Clock
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.WildFullScreenAdCacheController

/**
 * Per-decision capture of the fullscreen slots, the banner basis and the related
 * configuration values that the selection and its analytics read.
 */
internal class SelectionSnapshot(
    /** True only for rewarded opportunities. */
    val rewardedPlacement: Boolean,
    val slots: List<Slot>,
    val basis: BannerBasis,
    val basisSettings: BannerBasisSettings,
    val durationTableVersion: String,
    val bannerDisplacementPercentageThreshold: Double,
    val backToBackAdsAmount: Int,
    val bannerRevenues: List<Double>,
    val secondsSinceLastBanner: Double?,
) {

    class Slot(
        val adType: AdType,
        val index: Int,
        val ad: IWildFullScreenAd?,
        val adInfo: WildAdInfo?,
        /** The resolved estimated display time; its seconds are used in the displaced cost. */
        val duration: AdDuration,
        /** `estimated duration × banner mean revenue / banner refresh seconds`; `0` when basis unusable. */
        val displacedCost: Double,
        /** Blocked by the ad type swap config's `blockedAdNetworkNames` (non-rewarded placements only). */
        val barred: Boolean,
        /** Blocked by the back-to-back config's `blockedAdNetworkNames`. */
        val chainBlocked: Boolean,
        /** Elapsed cache age in seconds — `now − cachedAtMs`. Null when not known. */
        val cacheAgeSeconds: Double?,
        /**
         * Estimated seconds before the ad expires — `timeToLive − cacheAge`, never below `0`.
         * Null when the time to live or the cache time is not known.
         */
        val timeToExpireSeconds: Double? = null,
    ) {
        val name: String get() = name(adType, index)
        /**
         * An ad is kept only when it was ready at capture, so a cached but unready ad counts as
         * empty.
         */
        val present: Boolean get() = ad != null

        /** The ad's revenue; 0 when the slot is empty. */
        val revenue: Double get() = ad?.revenue ?: 0.0
    }

    /**
     * Matches by reference (`===`), not equality, so only the exact cached instance is found; null
     * when the ad sits in no slot.
     */
    fun nameOf(ad: IWildFullScreenAd): String? = slots.firstOrNull { it.ad === ad }?.name

    /**
     * Keeps slot order, so interstitial slots come before rewarded ones.
     */
    val present: List<Slot> get() = slots.filter { it.present }

    /** The analytics parameters describing the pricing facts of this decision. */
    fun analyticsParams(): Map<String, String> = buildMap {
        put("banner_displacement_percentage_threshold", bannerDisplacementPercentageThreshold.toString())
        put("cost_adjusted_config_banner_duration_floor_seconds", basisSettings.bannerDurationFloorSeconds.toString())
        put("banner_buffer_total_size", basisSettings.bufferSize.toString())
        put("cost_adjusted_config_duration_table_version", durationTableVersion)
        put("back_to_back_config_ads_amount", backToBackAdsAmount.toString())
        // When the basis is unusable, both keys are left out rather than written as zero, matching
        // the zero displaced cost.
        if (basis.usable) {
            put("banner_estimated_revenue", basis.meanRevenue.toString())
            put("banner_estimated_duration_seconds", basis.refreshSeconds.toString())
        }
        // Each revenue is written as eCPM, e.g. a revenue of 0.0025 appears as 2.5.
        put("banner_buffer_ecpms", bannerRevenues.joinToString(",") { ecpm(it).toString() })
        put("banner_buffer_ages", basis.offsets.joinToString(","))
        put("banner_buffer_used_size", basis.sampleCount.toString())
        // The key is left out when no banner time is known.
        secondsSinceLastBanner?.let { put("seconds_since_last_banner", it.toString()) }
        // Per-held-slot facts, keyed by the slot `name`.
        //  - duration: the resolved estimated display time; `duration_source` = `table`
        //    (found in the duration table) vs `fallback`.
        //  - the barred slot is flagged as blacklisted.
        present.forEach { slot ->
            put("${slot.name}_estimated_duration_seconds", slot.duration.seconds.toString())
            put("${slot.name}_estimated_duration_source", if (slot.duration.isFromDurationTable) "table" else "fallback")
            // Only barred slots get this key; unbarred slots write no "false" value.
            if (slot.barred) put(slot.name + "_blacklisted", "true")
            // cache age + remaining time to live
            slot.cacheAgeSeconds?.let { put("${slot.name}_cache_age_seconds", it.toString()) }
            // Left out when either the time to live or the cache time is unknown.
            slot.timeToExpireSeconds?.let { put("${slot.name}_time_to_expire_seconds", it.toString()) }
        }
    }

    /**
     * The banner lambdas in `of` run only when the opportunity has no stored snapshot, so later
     * calls skip that work.
     */
    companion object {
        /**
         * Capture [adOpportunity]'s per-decision snapshot exactly once. The first call builds a
         * [SelectionSnapshot] from the live inputs and stores it on the opportunity; every later
         * call returns that stored instance.
         */
        internal fun of(
            adOpportunity: AdOpportunityParams,
            config: WildAdsConfig,
            interstitialCacheController: WildFullScreenAdCacheController,
            rewardedCacheController: WildFullScreenAdCacheController,
            clock: Clock,
            bannerBasis: () -> BannerBasis,
            bannerRevenues: () -> List<Double>,
            secondsSinceLastBanner: () -> Double?,
        ): SelectionSnapshot =
            adOpportunity.selectionSnapshot ?: build(
                adOpportunity = adOpportunity,
                config = config,
                interstitialCacheController = interstitialCacheController,
                rewardedCacheController = rewardedCacheController,
                clock = clock,
                basis = bannerBasis(),
                bannerRevenues = bannerRevenues(),
                secondsSinceLastBanner = secondsSinceLastBanner(),
            ).also { adOpportunity.selectionSnapshot = it }

        /** Does the actual capturing of the current configs and ad slots. */
        private fun build(
            adOpportunity: AdOpportunityParams,
            config: WildAdsConfig,
            interstitialCacheController: WildFullScreenAdCacheController,
            rewardedCacheController: WildFullScreenAdCacheController,
            clock: Clock,
            basis: BannerBasis,
            bannerRevenues: List<Double>,
            secondsSinceLastBanner: Double?,
        ): SelectionSnapshot {
            // The placement type, not each slot's type, decides whether the swap block applies.
            val rewarded = adOpportunity.placementAdType == AdType.REWARDED
            val ftConfig = config.getFullscreenSpecificConfig(adOpportunity.placementId, adOpportunity.placementAdType)
            val costAdjusted = config.costAdjustedConfig
            // One clock reading is shared by every slot, so all cache ages refer to the same
            // instant.
            val nowMs = clock.nowMs()

            // Interstitial slots are built first; `present`, `nameOf` and the analytics keys
            // follow this order.
            val slots =
                slotsOf(
                    costAdjusted,
                    basis,
                    rewarded,
                    ftConfig,
                    config,
                    nowMs,
                    AdType.INTERSTITIAL,
                    interstitialCacheController,
                ) +
                    slotsOf(costAdjusted, basis, rewarded, ftConfig, config, nowMs, AdType.REWARDED, rewardedCacheController)

            // Settings, threshold and back-to-back amount are copied here so later config changes
            // do not alter this decision's analytics.
            return SelectionSnapshot(
                rewardedPlacement = rewarded,
                slots = slots,
                basis = basis,
                basisSettings = BannerBasisSettings(costAdjusted),
                durationTableVersion = costAdjusted.durationTableVersion,
                bannerDisplacementPercentageThreshold = costAdjusted.resolvedBannerDisplacementPercentageThreshold,
                backToBackAdsAmount = ftConfig.backToBackConfig.adsAmount,
                bannerRevenues = bannerRevenues,
                secondsSinceLastBanner = secondsSinceLastBanner,
            )
        }

        private fun slotsOf(
            config: CostAdjustedConfig,
            basis: BannerBasis,
            rewardedPlacement: Boolean,
            ftConfig: IFullScreenPlacementConfig,
            wildAdsConfig: WildAdsConfig,
            nowMs: Long,
            adType: AdType,
            controller: WildFullScreenAdCacheController,
        ): List<Slot> =
            controller.ads.mapIndexed { i, cachedAd ->
                val ad = cachedAd.takeIf { it.isReady }
                // Info is dropped for unready ads, which leaves them unblocked and without cache
                // age or expiry.
                val info = cachedAd.adInfo.takeIf { ad != null }
                // An empty slot still gets a duration, resolved without a network name.
                val duration = AdDurationResolver.resolve(config, adType, info?.adNetworkName.orEmpty())
                // Index is 1-based (`interstitial_1`). Example: 15 s duration, mean revenue 0.002
                // and 30 s refresh give a displaced cost of 15 × 0.002 / 30 = 0.001. A TTL of
                // 3,600,000 ms cached 600,000 ms ago leaves 3000 s; an overdue ad shows 0.
                Slot(
                    adType = adType,
                    index = i + 1,
                    ad = ad,
                    adInfo = info,
                    duration = duration,
                    displacedCost =
                        if (basis.usable) duration.seconds * basis.meanRevenue / basis.refreshSeconds else 0.0,
                    // Swap block, not applied on rewarded placements.
                    barred =
                        !rewardedPlacement &&
                            adType == AdType.REWARDED && info != null &&
                            isBlocked(
                                wildAdsConfig,
                                info,
                                ftConfig.adTypeSwapConfig.blockedAdNetworkNames,
                                AdStrategySlot.SWAP,
                            ),
                    // Back-to-back block.
                    chainBlocked =
                        info != null &&
                            isBlocked(
                                wildAdsConfig,
                                info,
                                ftConfig.backToBackConfig.blockedAdNetworkNames,
                                AdStrategySlot.BACK_TO_BACK,
                            ),
                    // elapsed cache age + remaining time to live
                    cacheAgeSeconds =
                        info?.cachedAtMs?.let { (nowMs - it) / 1000.0 },
                    timeToExpireSeconds =
                        info?.timeToLiveMillis?.let { ttl -> info.cachedAtMs?.let { cached -> ((ttl - (nowMs - cached)) / 1000.0).coerceAtLeast(0.0) } },
                )
            }

        /**
         * Blocked when the placement list names the network exactly, or when the global strategy
         * blocks for this slot contain it as a substring.
         */
        private fun isBlocked(
            config: WildAdsConfig,
            info: WildAdInfo,
            configTerms: List<String>,
            slot: AdStrategySlot,
        ): Boolean =
            AdNetworkBlockMatcher.matchedTerm(info, configTerms, NetworkMatchMode.EXACT) != null ||
                AdNetworkBlockMatcher
                    .matchedTerm(
                        info,
                        AdStrategyBlocks.blockedNetworkTerms(config.adNetworksBlockedFromStrategies, slot),
                        NetworkMatchMode.SUBSTRING,
                        ) != null

        /** Raw eCPM (`revenue × 1000`). */
        internal fun ecpm(revenue: Double): Double = revenue * 1000

        /** The stable slot name, e.g. `rewarded_1` for the first rewarded slot. */
        fun name(
            adType: AdType,
            index: Int,
        ): String = "${if (adType == AdType.REWARDED) "rewarded" else "interstitial"}_$index"
    }
}
