/*
 * Passes calls straight through to the Yandex Mobile Ads SDK: user consent, SDK start-up, and
 * creation of interstitial, rewarded and banner ad objects.
 */
package com.brirarix.libs.ads.adnets.yandex

import android.content.Context
import com.brirarix.libs.ads.adnets.yandex.listeners.InitListener
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.rewarded.RewardedAd

internal class DefaultYandexBridge : YandexBridge {

    override fun setGdprConsent(consentStatus: GDPRConsent) {
        // Only GRANTED counts as consent; every other GDPRConsent value sends false.
        MobileAds.setUserConsent(consentStatus == GDPRConsent.GRANTED)
    }

    override fun initializeSdk(context: Context, listener: InitListener) {
        MobileAds.initialize(context, listener)
    }

    override fun createInterstitialAd(context: Context, blockId: String): InterstitialAd {
        // The block id is set before the ad is returned, so callers get an ad that is ready to
        // load. Banners get their block id later, in YandexBanner.
        return InterstitialAd(context).apply { setBlockId(blockId) }
    }

    override fun createRewardedAd(context: Context, blockId: String): RewardedAd {
        return RewardedAd(context).apply { setBlockId(blockId) }
    }

    override fun createBannerAd(context: Context): BannerAdView {
        return BannerAdView(context)
    }
}
