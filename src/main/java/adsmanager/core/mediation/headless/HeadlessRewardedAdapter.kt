package adsmanager.core.mediation.headless

import kotlinx.coroutines.CoroutineScope

import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.configuration.WildAdUnitConfig

/**
 * Rewarded placement adapter. All of the behavior lives on
 * [HeadlessFullScreenAdAdapter]; this subtype only fixes the ad type to
 * [AdType.REWARDED].
 */
internal class HeadlessRewardedAdapter(
    adUnitConfig: AdUnitConfig,
    config: WildAdUnitConfig,
    scope: CoroutineScope,
) : HeadlessFullScreenAdAdapter(adUnitConfig, AdType.REWARDED, config, scope)
