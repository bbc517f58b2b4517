/*
 * Wraps a Yandex BannerAdView in the library's BannerView and maps its size, load and destroy
 * hooks onto the SDK view. The secondary constructor sets the block id and installs a
 * BannerListener. That listener reports show events through the given emitter and, in its
 * callback, attaches the ad view to this banner. onLoadAd sends a plain ad request, and
 * onDestroyAd later completes the emitter and destroys the view.
 */
package com.brirarix.libs.ads.adnets.yandex

import android.content.Context
import android.widget.RelativeLayout
import com.brirarix.ads.BannerSize
import com.brirarix.ads.BannerView
import com.brirarix.libs.ads.adnets.yandex.listeners.BannerListener
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.ads.core.utils.RxUtils
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class YandexBanner(private val adView: BannerAdView,
                            context: Context?) : BannerView(context) {

    /**
     * This is the same emitter the BannerListener reports to; onDestroyAd completes it to end the
     * show-event stream.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>
    private val logger = Logger(YandexBanner::class, LoggingPackage.AD_NET)

    constructor(context: Context?,
                adView: BannerAdView,
                blockId: String,
                showEmitter: ObservableEmitter<AdShowEvent>) : this(adView, context) {
        this.showEmitter = showEmitter
        adView.apply {
            setBlockId(blockId)
            // The ad view is added to this banner, not to itself
            setBannerAdEventListener(BannerListener(showEmitter, logger) {
                // The parent check stops the view from being added twice if the callback fires
                // again, because addView throws for a view that already has a parent.
                if (adView.parent == null) {
                    this@YandexBanner.addView(adView, RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT))
                }
            })
        }
    }

    override fun onSetBannerSize(bannerSize: BannerSize?) {
        // SMALL, MEDIUM and null all fall back to 320x50; only LARGE gets 728x90.
        when (bannerSize) {
            BannerSize.SMALL -> adView.setAdSize(AdSize.BANNER_320x50)
            BannerSize.MEDIUM -> adView.setAdSize(AdSize.BANNER_320x50)
            BannerSize.LARGE -> adView.setAdSize(AdSize.BANNER_728x90)
            else -> adView.setAdSize(AdSize.BANNER_320x50)
        }
    }

    override fun onDestroyAd() {
        // Cleanup waits two seconds and then runs on the main thread, because destroy touches the
        // view. The subscription is handed to RxUtils.addToSubscriptions.
        val disposable = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showEmitter.onComplete()
                    adView.destroy()
                }

        RxUtils.addToSubscriptions(disposable)
    }

    override fun onLoadAd() {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
