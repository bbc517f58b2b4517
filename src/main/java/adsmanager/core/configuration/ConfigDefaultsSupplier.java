/*
 * One Function0 class that stands in for many zero-argument suppliers. The index fixed at
 * construction decides which configuration default, fallback, empty value, serializer or bid-floor
 * value invoke returns. Each call forwards to a static accessor, so any caching or fresh
 * construction is decided there, not here.
 */
package adsmanager.core.configuration;

import adsmanager.core.internal.BidFloorCalculator;

import kotlin.jvm.functions.Function0;

public final class ConfigDefaultsSupplier implements Function0 {
    // selects which value invoke() produces
    public final int index;

    public ConfigDefaultsSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 15 give defaults, fallbacks and empty values of single configuration types.
        // Some types have several entries, for example 3, 4 and 5 for the empty, default and
        // fallback banner placement values.
        switch(this.index) {
            case 0:
                return MediationId.defaultValue();
            case 1:
                return NeftaConfig.defaultValue();
            case 2:
                return NeftaOptimizationType.defaultValue();
            case 3:
                return NullableBannerPlacementConfig.emptyValue();
            case 4:
                return NullableBannerPlacementConfig.defaultValue();
            case 5:
                return NullableBannerPlacementConfig.fallbackValue();
            case 6:
                return NullableInterstitialPlacementConfig.fallbackValue();
            case 7:
                return NullableRewardedPlacementConfig.fallbackValue();
            case 8:
                return PreferRewardedOverBackToBackConfig.defaultValue();
            case 9:
                return PreviousSessionFallback.defaultValue();
            case 10:
                return RewardedPlacementConfig.defaultValue();
            case 11:
                return StaticEcpmFallbackConfig.defaultValue();
            case 12:
                return SwapThresholdType.defaultValue();
            case 13:
                return TelemetryConfig.defaultValue();
            case 14:
                return TotalMemoryLimitsConfig.defaultValue();
            case 15:
                return TotalMemoryLimitsConfig.fallbackValue();
            // Indices 16 to 23 return WildAdsConfig serializers. 18 and 19 are two distinct
            // string-list serializers, B then A, so their positions must not be swapped.
            case 16:
                Object serializer = WildAdsConfig.mediationIdSerializer();
                return serializer;
            case 17:
                Object value = WildAdsConfig.logLevelSerializer();
                return value;
            case 18:
                value = WildAdsConfig.stringListSerializerB();
                return value;
            case 19:
                value = WildAdsConfig.stringListSerializerA();
                return value;
            case 20:
                value = WildAdsConfig.interstitialPlacementConfigsSerializer();
                return value;
            case 21:
                value = WildAdsConfig.rewardedPlacementConfigsSerializer();
                return value;
            case 22:
                value = WildAdsConfig.bannerPlacementConfigsSerializer();
                return value;
            case 23:
                value = WildAdsConfig.adNetworksBlockedSerializer();
                return value;
            // Indices 24 to 26 give the default, fallback and empty WildMediationConfig.
            case 24:
                value = WildMediationConfig.defaultValue();
                return value;
            case 25:
                value = WildMediationConfig.fallbackValue();
                return value;
            case 26:
                value = WildMediationConfig.emptyValue();
                return value;
            // Indices 27 and 28 read unset markers from BidFloorCalculator.
            case 27:
                value = BidFloorCalculator.getUnsetAdIdOverride();
                return value;
            case 28:
                value = BidFloorCalculator.getUnsetAdIdFlag();
                return value;
            // Every other index, negative or above 28, lands here, so an out-of-range index yields
            // the empty calculation state and throws nothing.
            default:
                value = BidFloorCalculator.getEmptyCalculationState();
                return value;
        }
    }
}
