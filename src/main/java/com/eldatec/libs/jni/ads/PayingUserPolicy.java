/*
 * Decides whether an ad may be shown by looking up a rejection in a fixed table. The table is
 * keyed on the current user type, the paying-user status configured for the ad's type, the ad
 * type, and the fallback-waterfall and RTB-provider flags. The table is built once per instance
 * and then only read. shouldShowAd builds a PayingUserRuleKey from its arguments, the provider's
 * current user type and the status read from AdsConfig, then returns the stored reject or, with no
 * match, a new ShowAdPolicySuccess.
 */
package com.eldatec.libs.jni.ads;

import static com.brirarix.libs.ads.core.domain.AdType.BANNER;
import static com.brirarix.libs.ads.core.domain.AdType.INTERSTITIAL;
import static com.brirarix.libs.ads.core.domain.AdType.REWARDED_VIDEO;
import static com.brirarix.libs.ads.core.domain.UserType.PAYING_USER_USER_TYPE;
import static com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason.BANNER_TO_PAYING_USER_DISABLED;
import static com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason.INTERSTITIAL_TO_PAYING_USER_DISABLED;
import static com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason.REGULAR_INTERSTITIAL_TO_PAYING_USER;
import static com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason.REGULAR_VIDEO_TO_PAYING_USER;
import static com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason.VIDEO_TO_PAYING_USER_DISABLED;
import static com.brirarix.libs.ads.core.domain.configuration.AdsStatus.ACTIVE;
import static com.brirarix.libs.ads.core.domain.configuration.AdsStatus.INACTIVE;

import com.brirarix.libs.ads.core.domain.AdType;
import com.brirarix.libs.ads.core.domain.UserType;
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig;
import com.brirarix.libs.ads.core.domain.configuration.AdsStatus;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicy;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicyReject;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicyResult;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicySuccess;
import com.brirarix.libs.ads.core.domain.session.UserTypeProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PayingUserPolicy implements ShowAdPolicy {

    private final UserTypeProvider userTypeProvider;
    /**
     * Holds only combinations that reject; a missing key means the ad is allowed, so adding an
     * allow rule here changes nothing.
     */
    private final Map<PayingUserRuleKey, ShowAdPolicyResult> rulesForShowAd;

    public PayingUserPolicy(UserTypeProvider userTypeProvider) {
        this.userTypeProvider = userTypeProvider;
        // The user type is not captured here but read on each call in shouldShowAd, so a change in
        // the provider's answer applies to the next request without rebuilding the table.
        this.rulesForShowAd = getRulesForShowAd();
    }

    @NotNull
    @Override
    public ShowAdPolicyResult shouldShowAd(
            @NotNull AdType adType,
            @NotNull AdsConfig adsConfig,
            boolean isFallbackWaterfall,
            boolean isRTBProvider
    ) {
        // Example: a paying user, interstitial status ACTIVE, no fallback, no RTB matches the
        // first table entry and is rejected with REGULAR_INTERSTITIAL_TO_PAYING_USER. The same
        // request with isFallbackWaterfall true has no entry and is allowed.
        PayingUserRuleKey key = new PayingUserRuleKey(
                this.userTypeProvider.get(),
                getPayingUserStatusFor(adType, adsConfig),
                adType,
                isFallbackWaterfall,
                isRTBProvider
        );
        // Any combination without a matching rule is allowed
        ShowAdPolicyResult policyResult = rulesForShowAd.get(key);
        return policyResult == null ? new ShowAdPolicySuccess() : policyResult;
    }

    /**
     * Reads the paying-user status from the media-type section matching the ad type. Any other ad
     * type gets INACTIVE, but the table holds no key for such types, so those requests are allowed
     * anyway.
     */
    private AdsStatus getPayingUserStatusFor(AdType adType, AdsConfig adsConfig) {
        switch (adType) {
            case BANNER:
                return adsConfig.getMediaTypes().getBannersConfig().getStatusForPayingUsers();
            case INTERSTITIAL:
                return adsConfig.getMediaTypes().getInterstitialsConfig().getStatusForPayingUsers();
            case REWARDED_VIDEO:
                return adsConfig.getMediaTypes().getRewardedVideosConfig().getStatusForPayingUsers();
            default:
                return AdsStatus.INACTIVE;
        }
    }

    /**
     * Every key uses PAYING_USER_USER_TYPE, so requests for any other user type never match and
     * are always allowed.
     */
    private Map<PayingUserRuleKey, ShowAdPolicyResult> getRulesForShowAd() {
        final Map<PayingUserRuleKey, ShowAdPolicyResult> map = new HashMap<>();

        // Even with paying-user ads ACTIVE, interstitials and rewarded videos are rejected when
        // neither flag is set. Fallback-waterfall or RTB requests fall through to success.
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, ACTIVE, INTERSTITIAL, false, false),
                new ShowAdPolicyReject(REGULAR_INTERSTITIAL_TO_PAYING_USER)
        );
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, ACTIVE, REWARDED_VIDEO, false, false),
                new ShowAdPolicyReject(REGULAR_VIDEO_TO_PAYING_USER)
        );

        // With interstitials INACTIVE for paying users, the no-flag, fallback-only and RTB-only
        // cases are rejected. A request with both flags true has no key and is allowed.
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, INTERSTITIAL, false, false),
                new ShowAdPolicyReject(INTERSTITIAL_TO_PAYING_USER_DISABLED)
        );
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, INTERSTITIAL, true, false),
                new ShowAdPolicyReject(INTERSTITIAL_TO_PAYING_USER_DISABLED)
        );
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, INTERSTITIAL, false, true),
                new ShowAdPolicyReject(INTERSTITIAL_TO_PAYING_USER_DISABLED)
        );

        // Rewarded videos INACTIVE for paying users: the keys below cover no flags, RTB only and
        // fallback only. Both flags true stays allowed.
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, REWARDED_VIDEO, false, false),
                new ShowAdPolicyReject(VIDEO_TO_PAYING_USER_DISABLED)
        );
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, REWARDED_VIDEO, false, true),
                new ShowAdPolicyReject(VIDEO_TO_PAYING_USER_DISABLED)
        );
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, REWARDED_VIDEO, true, false),
                new ShowAdPolicyReject(VIDEO_TO_PAYING_USER_DISABLED)
        );
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, REWARDED_VIDEO, true, false),
                new ShowAdPolicyReject(VIDEO_TO_PAYING_USER_DISABLED)
        );

        // Banners are rejected only with both flags false; an INACTIVE banner requested through
        // fallback or RTB is allowed.
        map.put(
                new PayingUserRuleKey(PAYING_USER_USER_TYPE, INACTIVE, BANNER, false, false),
                new ShowAdPolicyReject(BANNER_TO_PAYING_USER_DISABLED)
        );

        return map;
    }

    /**
     * Immutable value key for the rule table, so a key built per request must equal the stored one
     * field by field.
     */
    static class PayingUserRuleKey {
        private final UserType userType;
        private final AdsStatus payingUserAdStatus;
        private final AdType adType;
        private final boolean isFallbackWaterfall;
        private final boolean isRTBProvider;

        public PayingUserRuleKey(
                UserType userType,
                AdsStatus payingUserAdStatus,
                AdType adType,
                boolean isFallbackWaterfall,
                boolean isRTBProvider
        ) {
            this.userType = userType;
            this.payingUserAdStatus = payingUserAdStatus;
            this.adType = adType;
            this.isFallbackWaterfall = isFallbackWaterfall;
            this.isRTBProvider = isRTBProvider;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PayingUserRuleKey that = (PayingUserRuleKey) o;
            // Enum fields are compared by identity, which is exact for enum constants; a null
            // field only equals another null.
            return isFallbackWaterfall == that.isFallbackWaterfall &&
                    isRTBProvider == that.isRTBProvider &&
                    userType == that.userType &&
                    payingUserAdStatus == that.payingUserAdStatus &&
                    adType == that.adType;
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, which HashMap lookups need so that
            // equal keys land in the same bucket.
            return Objects.hash(userType, payingUserAdStatus, adType, isFallbackWaterfall, isRTBProvider);
        }
    }
}
