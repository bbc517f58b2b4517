/*
 * Declares the ad API shared by AdsController and SdkProxy: startup and shutdown, readiness
 * queries and display calls keyed by a location string, banner start and stop on a
 * BannerContainer, and Activity lifecycle forwarding.
 */
package com.eldatec.libs.ads.core.delivery

import android.app.Activity
import com.eldatec.libs.ads.core.domain.banner.BannerContainer
import io.reactivex.Completable

interface WildlifeAds {
    fun initialize(): Completable
    fun stop()

    fun isVideoAdReadyToShow(location: String): Boolean
    fun isInterstitialReadyToShow(location: String): Boolean

    fun showInterstitial(location: String)
    fun showVideoAd(location: String)
    fun showBanner(location: String, bannerContainer: BannerContainer)
    fun stopBanner(bannerContainer: BannerContainer)

    fun onActivityCreate(activity: Activity)
    fun onActivityStop()
    fun onActivityStart()
    fun onActivityResume()
    fun onActivityPause()
    fun onActivityDestroy()
    fun onActivityBackPressed()
}
