/*
 * Supplies a do-nothing listener for banner, video ad and interstitial events: every callback has
 * an empty body, so one instance can be passed wherever any of the three listener interfaces is
 * required and all events are silently dropped.
 */
package com.eldatec.libs.ads.core.delivery

/**
 * Kotlin classes are final by default and this one is not open, so it cannot be extended; code
 * that needs real handling must implement the interfaces itself.
 */
class DefaultAdsListener : BannerEventListener, VideoAdListener, InterstitialListener {

    override fun onBannerView(banner: Banner) {}

    /**
     * The overload that carries providerName is empty too and does not forward to the
     * single-argument version.
     */
    override fun onBannerView(banner: Banner, providerName: String) {}

    override fun onBannerClick(banner: Banner) {}


    override fun onBannerRequest(banner: Banner) {}

    override fun onBannerCache(banner: Banner) {}

    override fun onBannerFail(banner: Banner) {}

    override fun onVideoAdRequest(provider: VideoAd, tag: String) {}

    override fun onVideoAdCache(provider: VideoAd, tag: String) {}

    override fun onVideoAdNoShow(provider: VideoAd, tag: String) {}

    override fun onVideoAdStart(provider: VideoAd, tag: String) {}

    override fun onVideoAdFinish(provider: VideoAd, tag: String, fullViewed: Boolean) {}

    override fun onVideoAdClick(provider: VideoAd, tag: String) {}

    override fun onVideoAdClose(provider: VideoAd, tag: String) {}

    override fun onVideoAdFinishWithReward(provider: VideoAd, tag: String) {}

    /**
     * Like the two-argument overload, this analyticsToUse variant discards its arguments, and
     * neither calls the other.
     */
    override fun onVideoAdFinishWithReward(
        provider: VideoAd, tag: String, analyticsToUse: String
    ) {
    }

    override fun onVideoAdFail(provider: VideoAd, tag: String) {}

    /*===========================================================================*
     * InterstitialListener
     *===========================================================================*/

    override fun onInterstitialRequest(provider: Interstitial, tag: String) {}

    override fun onInterstitialCache(provider: Interstitial, tag: String) {}

    override fun onInterstitialFail(provider: Interstitial, tag: String) {}

    override fun onInterstitialView(provider: Interstitial, tag: String) {}

    /**
     * The same holds for this analyticsToUse overload.
     */
    override fun onInterstitialView(
        provider: Interstitial, tag: String, analyticsToUse: String
    ) {
    }

    override fun onInterstitialNoShow(provider: Interstitial, tag: String) {}

    override fun onInterstitialClick(provider: Interstitial, tag: String) {}

    override fun onInterstitialClose(provider: Interstitial, tag: String) {}

}
