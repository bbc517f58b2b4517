/*
 * Holds an optional configuration for each ad provider and flattens the ones that are set into one
 * list of AdsProviderConfig. Every field defaults to null, so callers set only the providers they
 * use.
 */
package com.brirarix.libs.ads.core.domain.configuration

/**
 * Because the fields are vars, they can change after construction, and data-class equality and
 * copy cover all of them.
 */
data class AdsProvidersConfigs(
    var adColonyConfig: AdColonyConfig? = null,
    var adMobConfig: AdMobConfig? = null,
    var amazonConfig: AmazonConfig? = null,
    var appLovinConfig: AppLovinConfig? = null,
    var appLovinMediationConfig: AppLovinMediationConfig? = null,
    var chartboostConfig: ChartboostConfig? = null,
    var facebookConfig: FacebookConfig? = null,
    var fyberConfig: FyberConfig? = null,
    var hyprMXConfig: HyprMXConfig? = null,
    var inmobiConfig: InMobiConfig? = null,
    var ironSourceConfig: IronSourceConfig? = null,
    var maioConfig: MaioConfig? = null,
    var mintegralConfig: MintegralConfig? = null,
    var myTargetConfig: MyTargetConfig? = null,
    var oguryConfig: OguryConfig? = null,
    var smaatoConfig: SmaatoConfig? = null,
    var tapjoyConfig: TapjoyConfig? = null,
    var tikTokConfig: TikTokConfig? = null,
    var unityAds: UnityAdsConfig? = null,
    var vungleConfig: VungleConfig? = null,
    var yandexConfig: YandexConfig? = null,
    var dummyConfig: DummyConfig? = null
) {
    fun toAdsProviderConfigList(): List<AdsProviderConfig> {
        // Builds a new list from the current field values on each call, skipping nulls and giving
        // an empty list when none are set. Order follows these arguments, not the constructor:
        // hyprMXConfig comes after yandexConfig, and dummyConfig is last.
        return listOfNotNull(
            adColonyConfig,
            adMobConfig,
            amazonConfig,
            appLovinConfig,
            appLovinMediationConfig,
            chartboostConfig,
            facebookConfig,
            fyberConfig,
            inmobiConfig,
            ironSourceConfig,
            maioConfig,
            mintegralConfig,
            myTargetConfig,
            oguryConfig,
            smaatoConfig,
            tapjoyConfig,
            tikTokConfig,
            unityAds,
            vungleConfig,
            yandexConfig,
            hyprMXConfig,
            dummyConfig
        )
    }
}
