/*
 * Lists the reasons an ad display can fail, each carrying the string held in reason.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

/**
 * The reason strings carry the value, and many are shorter than the enum names, e.g.
 * REWARDED_VIDEO_DISABLED holds VideoDisabled and PRIMARY_WATERFALL_IN_ONE_TIME_AD holds
 * OnetimeAd. The annotation only turns off IDE spell checking for them.
 */
@Suppress("SpellCheckingInspection")
enum class DisplayFailedReason(val reason: String) {
    NO_INTERNET_CONNECTION("NoInternetConnection"),
    EMPTY_WATERFALL("EmptyWaterfall"),
    NO_AD_AVAILABLE("NoAdAvailable"),
    ADS_DISABLED("AdsDisabled"),
    REGULAR_INTERSTITIAL_TO_PAYING_USER("RegularInterstitialToPayingUser"),
    REGULAR_VIDEO_TO_PAYING_USER("RegularVideoToPayingUser"),
    INTERSTITIAL_TO_PAYING_USER_DISABLED("InterstitialToPayingUserDisabled"),
    VIDEO_TO_PAYING_USER_DISABLED("VideoToPayingUserDisabled"),
    BANNER_TO_PAYING_USER_DISABLED("BannerToPayingUserDisabled"),
    BANNER_DISABLED("BannerDisabled"),
    BANNER_FIRST_SESSION_DISABLED("BannerFistSessionDisabled"),
    BANNER_MAX_IMPRESSIONS_PER_SESSION("BannerMaxPerSession"),
    BANNER_MIN_INTERVAL_BETWEEN_DISPLAYS("BannerMinInterval"),
    INTERSTITIAL_DISABLED("InterstitialDisabled"),
    INTERSTITIAL_ADNET_ERROR("InterstitialAdNetError"),
    INTERSTITIAL_FIRST_SESSION_DISABLED("InterstitialFirsSessionDisabled"),
    INTERSTITIAL_MAX_IMPRESSIONS_PER_SESSION("InterstitialMaxPerSession"),
    INTERSTITIAL_MIN_INTERVAL_BETWEEN_DISPLAYS("InterstitialMinInterval"),
    REWARDED_VIDEO_DISABLED("VideoDisabled"),
    REWARDED_VIDEO_ADNET_ERROR("VideoAdNetError"),
    REWARDED_VIDEO_FIRST_SESSION_DISABLED("VideoFirstSessionDisabled"),
    REWARDED_VIDEO_MAX_IMPRESSIONS_PER_SESSION("VideoMaxPerSession"),
    REWARDED_VIDEO_MIN_INTERVAL_BETWEEN_DISPLAYS("VideoMinInterval"),
    /**
     * UNKNOWN_REASON is the only value whose string contains an underscore.
     */
    UNKNOWN_REASON("Unknown_reason"),
    PRIMARY_WATERFALL_IN_ONE_TIME_AD("OnetimeAd")
}
