/*
 * For one ad type and config, answers ShowAdPolicySuccess or a ShowAdPolicyReject that carries the
 * reason.
 */
package com.brirarix.libs.ads.core.domain.policies

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig

interface ShowAdPolicy {
    fun shouldShowAd(
        adType: AdType,
        adsConfig: AdsConfig,
        isFallbackWaterfall: Boolean,
        isRTBProvider: Boolean
    ): ShowAdPolicyResult
}
