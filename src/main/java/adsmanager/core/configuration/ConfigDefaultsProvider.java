package adsmanager.core.configuration;

/**
 * Supplies one serializer-related value per instance, chosen by a fixed integer kind. Each invoke
 * call switches on the kind and calls a static factory on a configuration type: back-to-back and
 * banner settings, bid ceiling and bid floor algorithms, eCPM settings, memory limits, placement
 * children, and LevelPlay and MAX ad unit lists. Kinds 0 through 28 each select one factory.
 * Anything else lands on MaxConfig.stringListSerializerAlt(). The only field is the kind, so
 * repeated invocations repeat the same factory call.
 */
public final class ConfigDefaultsProvider implements Hc.a_2 {

    /**
     * Fixed at construction. It selects the branch invoke takes on every call.
     */
    public final int kind;

    public ConfigDefaultsProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Example: kind 7 returns BidCeilingAlgorithm.createSerializer(), and kind 22 returns the
        // LevelPlay banner ad units serializer.
        switch (kind) {
            case 0:
                return BackToBackConfig.blockedAdNetworkNamesSerializer();
            case 1:
                return BannerPlacementConfig.automaticPositionSerializer();
            case 2:
                return BannerPlacementConfig.bannerSpanFamilySerializer();
            case 3:
                return BannerPlacementConfig.bannerFormatSerializer();
            case 4:
                return BaseEcpmCalculation.createSerializer();
            case 5:
                return BidCeilingAdUnitOverride.algorithmSerializer();
            case 6:
                return BidCeilingAdUnitOverride.baseEcpmSerializer();
            case 7:
                return BidCeilingAlgorithm.createSerializer();
            case 8:
                return BidCeilingBaseEcpm.createSerializer();
            case 9:
                return BidCeilingConfig.createAlgorithmSerializer();
            case 10:
                return BidCeilingConfig.createBaseEcpmSerializer();
            case 11:
                return BidCeilingConfig.createAdUnitsSerializer();
            case 12:
                return BidFloorAlgorithm.createSerializer();
            case 13:
                return BidFloorConfig.baseEcpmCalculationSerializer();
            case 14:
                return BidFloorConfig.bidFloorAlgorithmSerializer();
            case 15:
                return CorridorsBidFloorConfig.corridorsSerializer();
            case 16:
                return CostAdjustedConfig.createChildSerializer();
            case 17:
                return DefaultBaseEcpmConfig.createChildSerializer();
            case 18:
                return EcpmMultiplierConfig.createChildSerializer();
            case 19:
                return FreeMemoryLimitsConfig.rewardedStepsSerializer();
            case 20:
                return FreeMemoryLimitsConfig.interstitialStepsSerializer();
            case 21:
                return InterstitialPlacementConfig.createChildSerializers();
            case 22:
                return LevelPlayConfig.createBannerAdUnitsSerializer();
            case 23:
                return LevelPlayConfig.createRewardedAdUnitsSerializer();
            case 24:
                return LevelPlayConfig.createInterstitialAdUnitsSerializer();
            case 25:
                return MaxConfig.interstitialAdUnitListSerializer();
            case 26:
                return MaxConfig.bannerAdUnitListSerializer();
            case 27:
                return MaxConfig.adUnitListSerializer();
            case 28:
                return MaxConfig.stringListSerializer();
            // This is reached by kind 29 and by any out-of-range value such as -1 or 100, so it
            // never signals a bad kind.
            default:
                return MaxConfig.stringListSerializerAlt();
        }
    }
}
