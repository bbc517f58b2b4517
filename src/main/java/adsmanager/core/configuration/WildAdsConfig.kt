/*
 * Holds the whole serializable ad SDK configuration and works out the effective settings for each
 * ad type and placement. Nested settings default to their own no-argument constructors. Nullable
 * overrides fall back to shared values: bid floors to bidFloorConfig, placement entries to the
 * global placement configs, and a missing cacheConfig to a default CacheConfig. Placement lookups
 * pass each nullable placement entry its matching global config through toConfig, so callers
 * always receive a non-null placement config.
 */
package adsmanager.core.configuration

import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property has a default, so a payload can leave out any key. mediationTestMode is marked
 * Transient, so kotlinx.serialization neither writes nor reads it, and a decoded config always has
 * it false.
 */
@Serializable
data class WildAdsConfig constructor(
    val mediation: MediationId = MediationId.NONE,
    val logLevel: LogLevel = LogLevel.ERROR,
    val cacheConfig: CacheConfig? = null,
    val cacheEventsConfig: CacheEventsConfig = CacheEventsConfig(),
    val trackSingularRevenue: Boolean = true,
    val trackFirebaseAnalytics: Boolean = true,
    val viewInterruptEnabled: Boolean = true,
    val enabled: Boolean = true,
    val analyticsBlacklist: List<String> = emptyList(),
    val analyticsLibSuffixList: List<String> = emptyList(),
    val memoryConfig: MemoryConfig = MemoryConfig(enabled = false),
    val bidFloorConfig: BidFloorConfig = BidFloorConfig(enabled = false),
    val telemetryConfig: TelemetryConfig = TelemetryConfig(),
    val initConfig: InitConfig = InitConfig(),
    val configRefreshConfig: ConfigRefreshConfig = ConfigRefreshConfig(),
    val interstitialBidFloorConfig: BidFloorConfig? = null,
    val rewardedBidFloorConfig: BidFloorConfig? = null,
    val bannerBidFloorConfig: BannerBidFloorConfig = BannerBidFloorConfig(enabled = false),
    val bidCeilingConfig: BidCeilingConfig = BidCeilingConfig(),
    val ecpmMultiplierConfig: EcpmMultiplierConfig? = null,
    val apsConfig: ApsConfig? = null,
    val neftaConfig: NeftaConfig? = null,
    val appHarbrConfig: AppHarbrConfig? = null,
    val impressionTriggerConfig: ImpressionTriggerConfig = ImpressionTriggerConfig(),
    val privacyConfig: PrivacyConfig = PrivacyConfig(),
    val talneTixConfig: TalneTixConfig = TalneTixConfig(),
    val levelPlayConfig: LevelPlayConfig? = null,
    val maxConfig: MaxConfig? = null,
    val x3mConfig: X3MConfig? = null,
    val testMediationConfig: WildMediationConfig? = null,
    val globalInterstitialPlacementConfig: InterstitialPlacementConfig = InterstitialPlacementConfig(),
    val globalRewardedPlacementConfig: RewardedPlacementConfig = RewardedPlacementConfig(),
    val globalBannerPlacementConfig: BannerPlacementConfig = BannerPlacementConfig(),
    val interstitialPlacementConfigs: Map<String, NullableInterstitialPlacementConfig> = emptyMap(),
    val rewardedPlacementConfigs: Map<String, NullableRewardedPlacementConfig> = emptyMap(),
    val bannerPlacementConfigs: Map<String, NullableBannerPlacementConfig> = emptyMap(),
    val adNetworksBlockedFromStrategies: Map<String, List<String>> = emptyMap(),
    val storeReviewGuardConfig: StoreReviewGuardConfig = StoreReviewGuardConfig(),
    val costAdjustedConfig: CostAdjustedConfig = CostAdjustedConfig(),
    val highValueAdConfig: HighValueAdConfig = HighValueAdConfig(),
    val offlineBypassConfig: OfflineBypassConfig = OfflineBypassConfig(),
    @Transient
    val mediationTestMode: Boolean = false,
) {

    // Differs from the primary constructor's defaults in two values: mediation is LEVEL_PLAY
    // instead of NONE, and logLevel is DEBUG when isTestMode is true and ERROR otherwise. All
    // other values match the primary defaults, and mediationTestMode stays false even in test
    // mode.
    constructor(isTestMode: Boolean = false): this(
        mediation = MediationId.LEVEL_PLAY,
        logLevel = if(isTestMode) LogLevel.DEBUG else LogLevel.ERROR,
        cacheConfig = null,
        cacheEventsConfig = CacheEventsConfig(),
        trackSingularRevenue = true,
        trackFirebaseAnalytics = true,
        viewInterruptEnabled = true,
        enabled = true,
        analyticsBlacklist = emptyList(),
        analyticsLibSuffixList = emptyList(),
        memoryConfig = MemoryConfig(enabled = false),
        bidFloorConfig = BidFloorConfig(enabled = false),
        telemetryConfig = TelemetryConfig(),
        initConfig = InitConfig(),
        configRefreshConfig = ConfigRefreshConfig(),
        interstitialBidFloorConfig = null,
        rewardedBidFloorConfig = null,
        bannerBidFloorConfig = BannerBidFloorConfig(enabled = false),
        bidCeilingConfig = BidCeilingConfig(),
        ecpmMultiplierConfig = null,
        apsConfig = null,
        neftaConfig = null,
        appHarbrConfig = null,
        impressionTriggerConfig = ImpressionTriggerConfig(),
        privacyConfig = PrivacyConfig(),
        talneTixConfig = TalneTixConfig(),
        levelPlayConfig = null,
        maxConfig = null,
        testMediationConfig = null,
        globalInterstitialPlacementConfig = InterstitialPlacementConfig(),
        globalRewardedPlacementConfig = RewardedPlacementConfig(),
        globalBannerPlacementConfig = BannerPlacementConfig(),
        interstitialPlacementConfigs = emptyMap(),
        rewardedPlacementConfigs = emptyMap(),
        bannerPlacementConfigs = emptyMap(),
        adNetworksBlockedFromStrategies = emptyMap(),
        storeReviewGuardConfig = StoreReviewGuardConfig(),
        costAdjustedConfig = CostAdjustedConfig(),
        highValueAdConfig = HighValueAdConfig(),
        offlineBypassConfig = OfflineBypassConfig(),
        mediationTestMode = false,
    )

    // The when picks the type-specific override, and the elvis falls back to the generic floor
    // whenever that override is null. For example, REWARDED with rewardedBidFloorConfig unset
    // returns bidFloorConfig.
    fun bidFloorConfigFor(adType: AdType): BidFloorConfig =
        when (adType) {
            AdType.INTERSTITIAL -> interstitialBidFloorConfig
            AdType.REWARDED     -> rewardedBidFloorConfig
            // Banners never get a type-specific floor from this method, because
            // bannerBidFloorConfig has a different type. They always receive the generic
            // bidFloorConfig.
            AdType.BANNER       -> null
        } ?: bidFloorConfig

    // While cacheConfig is null, each call builds and returns a new default, so the result is not
    // shared between calls.
    fun effectiveCacheConfig(): CacheConfig =
        cacheConfig ?: CacheConfig()

    // Every type other than INTERSTITIAL, BANNER included, is looked up in the rewarded maps.
    internal fun getFullscreenSpecificConfig(placement: String, adType: AdType): IFullScreenPlacementConfig =
        when(adType) {
            // A placement name with no entry gives null, which falls through to the second when
            // and returns the global config unchanged.
            AdType.INTERSTITIAL -> interstitialPlacementConfigs[placement]?.toConfig(globalInterstitialPlacementConfig)
            else -> rewardedPlacementConfigs[placement]?.toConfig(globalRewardedPlacementConfig)
        } ?: when(adType) {
            AdType.INTERSTITIAL -> globalInterstitialPlacementConfig
            else -> globalRewardedPlacementConfig
        }

    // Only placements listed in the map appear, keyed by name. The global config gets no entry of
    // its own, and an empty map gives an empty result.
    internal fun getFullscreenSpecificConfigs(adType: AdType): Map<String, IFullScreenPlacementConfig> =
        when(adType) {
            // Each value is built by toConfig with the matching global config, the same step the
            // single-placement lookup uses.
            AdType.INTERSTITIAL -> interstitialPlacementConfigs.mapValues { it.value.toConfig(globalInterstitialPlacementConfig) }
            else -> rewardedPlacementConfigs.mapValues { it.value.toConfig(globalRewardedPlacementConfig) }
        }

    internal fun getSpecificBannerConfig(placement: String): IBannerPlacementConfig =
        bannerPlacementConfigs[placement]?.toConfig(globalBannerPlacementConfig) ?: globalBannerPlacementConfig

    // Rebuilt on every read: each access runs toConfig for every banner entry and returns a new
    // map.
    val specificBannerConfigs: Map<String, BannerPlacementConfig>
        get() = bannerPlacementConfigs.mapValues { it.value.toConfig(globalBannerPlacementConfig) }

    /**
     * Interstitial placements opted into idle-trigger interstitials whose idle
     * time lies within 1..86400 seconds, ordered by shortest
     * [IdlePlacement.idleSeconds] first.
     */
    internal fun idleInterstitialPlacements(): List<IdlePlacement> =
        interstitialPlacementConfigs
            .filterValues { it.triggerWhenIdle == true }
            .map { (name, placement) ->
                IdlePlacement(
                    placementId = name,
                    idleSeconds = placement.idleSeconds ?: InterstitialPlacementConfig().idleSeconds,
                    pausesWhileTouching = placement.idlePausesWhileTouching ?: true,
                )
            }
            .filter { it.idleSeconds in 1..86400 }
            .sortedBy { it.idleSeconds }

    /**
     * Ad types that have their own dedicated bid floor config
     * (interstitial/rewarded) instead of the generic [bidFloorConfig].
     */
    fun overriddenBidFloorAdTypes(): List<AdType> =
        AdType.entries.filter {
            // Mirrors bidFloorConfigFor: a type is listed exactly when that method would return
            // its own override instead of bidFloorConfig.
            when (it) {
                AdType.INTERSTITIAL -> interstitialBidFloorConfig != null
                AdType.REWARDED     -> rewardedBidFloorConfig != null
                AdType.BANNER       -> false
            }
        }


}
