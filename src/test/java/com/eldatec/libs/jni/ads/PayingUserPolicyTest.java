/*
 * Unit tests of PayingUserPolicy's decision on whether an ad may be shown. A rejection is compared
 * by equality with the expected reason, and a success is checked by type. The policy gets the user
 * type from a supplier over the mutable userType field, so a test can switch users between calls
 * on one policy. The two booleans after the config choose between paths whose outcome depends on
 * the config's ad statuses.
 */
package com.eldatec.libs.jni.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason;
import com.brirarix.libs.ads.core.domain.AdType;
import com.brirarix.libs.ads.core.domain.UserType;
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig;
import com.brirarix.libs.ads.core.domain.configuration.AdsStatus;
import com.brirarix.libs.ads.core.domain.configuration.InterstitialsConfig;
import com.brirarix.libs.ads.core.domain.configuration.MediaTypes;
import com.brirarix.libs.ads.core.domain.configuration.SdkMode;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicyReject;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicyResult;
import com.brirarix.libs.ads.core.domain.policies.ShowAdPolicySuccess;

import org.junit.Test;

public class PayingUserPolicyTest {
    /**
     * Not final because tests reassign it; the supplier lambda reads the current value on each
     * call.
     */
    private UserType userType = UserType.PAYING_USER_USER_TYPE;
    private final PayingUserPolicy policy = new PayingUserPolicy(() -> userType);
    private final AdsConfig defaults = new AdsConfig(MediaTypes.Companion.getDefaultConfig());

    private static void assertRejected(DisplayFailedReason reason, ShowAdPolicyResult result) {
        assertEquals(new ShowAdPolicyReject(reason), result);
    }

    @Test
    public void payingUserWithAdsInactiveIsRejectedOnTheRegularPathOnly() {
        assertRejected(DisplayFailedReason.INTERSTITIAL_TO_PAYING_USER_DISABLED,
                policy.shouldShowAd(AdType.INTERSTITIAL, defaults, false, true));
        assertRejected(DisplayFailedReason.BANNER_TO_PAYING_USER_DISABLED,
                policy.shouldShowAd(AdType.BANNER, defaults, false, false));
        // With the third argument true, both banner and interstitial succeed under the default
        // config, so the paying-user rejects above apply only when it is false.
        assertTrue(policy.shouldShowAd(AdType.BANNER, defaults, true, false) instanceof ShowAdPolicySuccess);
        assertTrue(policy.shouldShowAd(AdType.INTERSTITIAL, defaults, true, true) instanceof ShowAdPolicySuccess);
    }

    @Test
    public void activeStatusLetsFallbackAndRtbAdsReachPayingUsers() {
        // The default config, except that all three interstitial statuses are ACTIVE.
        AdsConfig active = new AdsConfig(new MediaTypes(
                MediaTypes.Companion.getDefaultConfig().getRewardedVideosConfig(),
                new InterstitialsConfig(AdsStatus.ACTIVE, AdsStatus.ACTIVE, AdsStatus.ACTIVE,
                        60000, 5000, 100, 0, 60000L, SdkMode.MEDIATION),
                MediaTypes.Companion.getDefaultConfig().getBannersConfig(),
                MediaTypes.Companion.getDefaultConfig().getNativesConfig()));
        // Under ACTIVE statuses the fourth argument decides: false is still rejected as a regular
        // interstitial, while true succeeds.
        assertRejected(DisplayFailedReason.REGULAR_INTERSTITIAL_TO_PAYING_USER,
                policy.shouldShowAd(AdType.INTERSTITIAL, active, false, false));
        assertTrue(policy.shouldShowAd(AdType.INTERSTITIAL, active, false, true) instanceof ShowAdPolicySuccess);
    }

    @Test
    public void userTypeIsReadOnEveryCall() {
        // The same policy instance gives opposite answers for the same call once userType changes.
        userType = UserType.NON_PAYING_USER_USER_TYPE;
        assertTrue(policy.shouldShowAd(AdType.REWARDED_VIDEO, defaults, false, false) instanceof ShowAdPolicySuccess);
        userType = UserType.PAYING_USER_USER_TYPE;
        assertRejected(DisplayFailedReason.VIDEO_TO_PAYING_USER_DISABLED,
                policy.shouldShowAd(AdType.REWARDED_VIDEO, defaults, false, false));
    }
}
