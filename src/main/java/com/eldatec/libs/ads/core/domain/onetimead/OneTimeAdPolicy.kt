/*
 * Checks each ad display request against the opening one time ad. A campaign is pending when its
 * name is non-blank, its status is ACTIVE and it differs from the name in the repository. While a
 * campaign is pending, displays from the fallback waterfall pass and all others are rejected. With
 * nothing pending, every request passes.
 */
package com.eldatec.libs.ads.core.domain.onetimead

import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.analytics.DisplayFailedReason
import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.domain.configuration.AdsStatus
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicy
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicyReject
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicyResult
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicySuccess

internal class OneTimeAdPolicy(
    private val oneTimeAdRepository: OneTimeAdRepo
) : ShowAdPolicy {
    // While a one time ad is pending, only the fallback waterfall may display it.
    override fun shouldShowAd(
        adType: AdType,
        adsConfig: AdsConfig,
        isFallbackWaterfall: Boolean,
        isRTBProvider: Boolean
    ): ShowAdPolicyResult =
        when {
            isOneTimeAd(adsConfig) && isFallbackWaterfall -> ShowAdPolicySuccess()
            // Example: campaign "spring" is active and the repository holds "winter", so the
            // campaign is pending and a primary waterfall request gets this reject.
            isOneTimeAd(adsConfig) && !isFallbackWaterfall -> ShowAdPolicyReject(DisplayFailedReason.PRIMARY_WATERFALL_IN_ONE_TIME_AD)
            else -> ShowAdPolicySuccess()
        }

    private fun isOneTimeAd(adsConfig: AdsConfig) =
        oneTimeAdCampaign(adsConfig).let {
            !it.isNullOrBlank() && isOneTimeAdActive(adsConfig) && !campaignWasAlreadyShown(it)
        }

    private fun oneTimeAdCampaign(adsConfig: AdsConfig) = adsConfig.crosspromoConfiguration.openingOneTimeAd.currentCampaign

    private fun isOneTimeAdActive(adsConfig: AdsConfig) = adsConfig.crosspromoConfiguration.openingOneTimeAd.status == AdsStatus.ACTIVE
    /**
     * Once the stored name equals the current campaign, this policy stops restricting displays.
     */
    private fun campaignWasAlreadyShown(campaign: String): Boolean = oneTimeAdRepository.get() == campaign
}
