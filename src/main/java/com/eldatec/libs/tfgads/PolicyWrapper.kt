/*
 * Decides whether an ad may be shown by looking up a rule. The rule is keyed on the session's user
 * type, the paying-user status configured for the ad's media type, the ad type, and the fallback
 * and header-bidding flags. The table is filled once during construction and never changed later.
 * Any combination without an entry yields success. All ten rules are for paying users, so
 * non-paying users are always allowed, and each rejection carries a DisplayFailedReason.
 */
package com.eldatec.libs.tfgads

import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.UserType
import com.eldatec.libs.ads.core.domain.analytics.DisplayFailedReason
import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.domain.configuration.AdsStatus
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicy
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicyReject
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicyResult
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicySuccess
import com.eldatec.libs.ads.core.domain.session.SessionService

class PolicyWrapper(
    private val sessionService: SessionService
) : ShowAdPolicy {

    /**
     * Lookups depend on PayingUserRuleKey equality. An assignment with a key equal to an earlier
     * one would overwrite that rule.
     */
    private var rulesForShowAd: MutableMap<PayingUserRuleKey, ShowAdPolicyResult> = mutableMapOf()

    init {
        // Runs during construction, so the table is complete before any shouldShowAd call.
        addRulesForShowAd()
    }

    /**
     * The session is read on each call, so a change of user type applies to the next check. Take a
     * paying user with interstitials ACTIVE for paying users, not fallback and not RTB: the result
     * is a reject with REGULAR_INTERSTITIAL_TO_PAYING_USER. The same case with RTB gives success,
     * and with fallback true no rule matches, so it also gives success.
     */
    override fun shouldShowAd(
        adType: AdType,
        adsConfig: AdsConfig,
        isFallbackWaterfall: Boolean,
        isRTBProvider: Boolean
    ): ShowAdPolicyResult {
        // combinations without a rule are allowed to show the ad
        return rulesForShowAd[
            PayingUserRuleKey(
                payingUser = sessionService.get().userType,
                payingUsersStatus = getPayingUserStatusFor(adType, adsConfig),
                adType = adType,
                isFallbackWaterfall = isFallbackWaterfall,
                isHeaderBidding = isRTBProvider
            )
        ] ?: ShowAdPolicySuccess()
    }

    /**
     * Picks statusForPayingUsers from the media config that matches the ad type. The when
     * expression has no else branch, so it covers every AdType.
     */
    private fun getPayingUserStatusFor(adType: AdType, adsConfig: AdsConfig): AdsStatus {
        return when (adType) {
            AdType.BANNER -> adsConfig.mediaTypes.bannersConfig.statusForPayingUsers
            AdType.INTERSTITIAL -> adsConfig.mediaTypes.interstitialsConfig.statusForPayingUsers
            AdType.REWARDED_VIDEO -> adsConfig.mediaTypes.rewardedVideosConfig.statusForPayingUsers
        }
    }


    private fun addRulesForShowAd() {

        // Success entries give the same result as a missing key.
        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.ACTIVE,
            adType = AdType.INTERSTITIAL,
            isFallbackWaterfall = false,
            isHeaderBidding = true
        )] = ShowAdPolicySuccess()

        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.ACTIVE,
            adType = AdType.REWARDED_VIDEO,
            isFallbackWaterfall = false,
            isHeaderBidding = true
        )] = ShowAdPolicySuccess()

        // With status ACTIVE, regular non-RTB interstitials are refused to paying users only
        // outside the fallback waterfall. The fallback case has no entry and passes.
        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.ACTIVE,
            adType = AdType.INTERSTITIAL,
            isFallbackWaterfall = false,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.REGULAR_INTERSTITIAL_TO_PAYING_USER)

        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.ACTIVE,
            adType = AdType.REWARDED_VIDEO,
            isFallbackWaterfall = false,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.REGULAR_VIDEO_TO_PAYING_USER)

        // With status INACTIVE, interstitials are refused both in and out of the fallback
        // waterfall, but only when not header bidding. RTB interstitials have no INACTIVE rule and
        // are still allowed.
        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.INACTIVE,
            adType = AdType.INTERSTITIAL,
            isFallbackWaterfall = false,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.INTERSTITIAL_TO_PAYING_USER_DISABLED)

        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.INACTIVE,
            adType = AdType.INTERSTITIAL,
            isFallbackWaterfall = true,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.INTERSTITIAL_TO_PAYING_USER_DISABLED)

        // Rewarded video mirrors the interstitial rules, refusing non-RTB shows on both waterfalls
        // when INACTIVE.
        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.INACTIVE,
            adType = AdType.REWARDED_VIDEO,
            isFallbackWaterfall = false,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.VIDEO_TO_PAYING_USER_DISABLED)

        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.INACTIVE,
            adType = AdType.REWARDED_VIDEO,
            isFallbackWaterfall = true,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.VIDEO_TO_PAYING_USER_DISABLED)

        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.ACTIVE,
            adType = AdType.BANNER,
            isFallbackWaterfall = false,
            isHeaderBidding = false
        )] = ShowAdPolicySuccess()


        // Inactive banners are refused only for non-fallback, non-RTB shows. Fallback or RTB
        // banners have no rule and pass.
        rulesForShowAd[PayingUserRuleKey(
            payingUser = UserType.PAYING_USER_USER_TYPE,
            payingUsersStatus = AdsStatus.INACTIVE,
            adType = AdType.BANNER,
            isFallbackWaterfall = false,
            isHeaderBidding = false
        )] = ShowAdPolicyReject(DisplayFailedReason.BANNER_TO_PAYING_USER_DISABLED)
    }

}
