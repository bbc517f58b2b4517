/*
 * Empty final class with no fields, methods or constructors of its own.
 */
package adsmanager.core.configuration;

/**
 * Supplies one serializer-related value per instance. The constructor fixes an integer kind, and
 * each invoke call switches on it to call one static factory on a configuration type, such as the
 * mediation id, the Nefta optimization type, the banner placement enums or the Wild and X3M ad
 * unit lists. Kinds 0 through 28 each map to exactly one factory. Every other value falls through
 * to the X3M banner ad unit serializer. No state is kept besides the kind, so one instance may be
 * invoked any number of times, and each call runs the chosen factory again.
 */
public final class AdConfigDefaultsProvider implements Hc.a_2 {

    /**
     * Chooses the factory invoke calls. It is final, so a given instance always calls the same
     * factory.
     */
    public final int kind;

    public AdConfigDefaultsProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Example: kind 12 returns SwapThresholdType.createSerializer(), and kind 20 returns
        // WildAdsConfig's interstitial placement configs serializer.
        switch (kind) {
            case 0:
                return MediationId.createSerializer();
            case 1:
                return NeftaConfig.optimizationTypeSerializer();
            case 2:
                return NeftaOptimizationType.createSerializer();
            case 3:
                return NullableBannerPlacementConfig.bannerAutoPositionSerializer();
            case 4:
                return NullableBannerPlacementConfig.bannerSpanFamilySerializer();
            case 5:
                return NullableBannerPlacementConfig.bannerFormatSerializer();
            case 6:
                return NullableInterstitialPlacementConfig.createChildSerializers();
            case 7:
                return NullableRewardedPlacementConfig.createChildSerializers();
            case 8:
                return PreferRewardedOverBackToBackConfig.thresholdTypeSerializer();
            case 9:
                return PreviousSessionFallback.createSerializer();
            case 10:
                return RewardedPlacementConfig.createChildSerializers();
            case 11:
                return StaticEcpmFallbackConfig.createChildSerializers();
            case 12:
                return SwapThresholdType.createSerializer();
            case 13:
                return TelemetryConfig.createChildSerializers();
            case 14:
                return TotalMemoryLimitsConfig.interstitialSerializer();
            case 15:
                return TotalMemoryLimitsConfig.rewardedSerializer();
            case 16:
                return WildAdsConfig.serializerMediation();
            case 17:
                return WildAdsConfig.serializerLogLevel();
            case 18:
                return WildAdsConfig.serializerAnalyticsBlacklist();
            case 19:
                return WildAdsConfig.serializerAnalyticsLibSuffixList();
            case 20:
                return WildAdsConfig.serializerInterstitialPlacementConfigs();
            case 21:
                return WildAdsConfig.serializerRewardedPlacementConfigs();
            case 22:
                return WildAdsConfig.serializerBannerPlacementConfigs();
            case 23:
                return WildAdsConfig.serializerAdNetworksBlockedFromStrategies();
            case 24:
                return WildMediationConfig.rewardedAdUnitsSerializer();
            case 25:
                return WildMediationConfig.interstitialAdUnitsSerializer();
            case 26:
                return WildMediationConfig.bannerAdUnitsSerializer();
            case 27:
                return X3MConfig.rewardedAdUnitsSerializer();
            case 28:
                return X3MConfig.interstitialAdUnitsSerializer();
            // This covers kind 29 and also any value outside 0 to 28, so -1 or 40 still returns
            // the X3M banner serializer instead of throwing.
            default:
                return X3MConfig.bannerAdUnitsSerializer();
        }
    }
}
