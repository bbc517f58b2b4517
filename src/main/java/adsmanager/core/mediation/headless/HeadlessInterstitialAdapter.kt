package adsmanager.core.mediation.headless

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.WildAdUnitConfig
import kotlinx.coroutines.CoroutineScope

/**
 * A headless interstitial adapter for test purposes.
 */
internal class HeadlessInterstitialAdapter(
    adUnitConfig: AdUnitConfig,
    config: WildAdUnitConfig,
    scope: CoroutineScope
) : HeadlessFullScreenAdAdapter(adUnitConfig, adType = AdType.INTERSTITIAL, config, scope)
