/*
 * Adapts a HyprMX banner view to the library's BannerView and passes its events to an RxJava
 * emitter. The secondary constructor stores the emitter and registers the SDK listener. After
 * that, the BannerView hooks forward loading, destruction and size changes to the SDK view.
 */
package com.brirarix.libs.ads.adnets.hyprmx

import android.content.Context
import android.widget.RelativeLayout

import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.brirarix.ads.BannerSize
import com.brirarix.ads.BannerView
import com.brirarix.libs.ads.adnets.hyprmx.listeners.BannerListener
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.ObservableEmitter

class HyprBanner(
        private val adView: HyprMXBannerView,
        context: Context
) : BannerView(context) {

    /**
     * Assigned only in the secondary constructor, which must be the one used before onDestroyAd
     * runs, because reading an unset lateinit property throws.
     */
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    private val logger = Logger(
            HyprBanner::class,
            LoggingPackage.AD_NET
    )

    constructor(
            context: Context,
            adView: HyprMXBannerView,
            showEmitter: ObservableEmitter<AdShowEvent>
    ) : this(adView, context) {
        this.showEmitter = showEmitter
        // The listener receives an action that adds the SDK view into this layout, filling it in
        // both directions; BannerListener decides when that action runs.
        adView.setListener(
                BannerListener(
                        adView.placementName,
                        showEmitter,
                        logger,
                        { addView(adView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)) }
                )
        )
    }

    override fun onLoadAd() {
        adView.loadAd()
    }

    /**
     * Completes the show stream first, ending events for subscribers, and only then releases the
     * SDK view.
     */
    override fun onDestroyAd() {
        showEmitter.onComplete()
        adView.destroy()
    }

    override fun onSetBannerSize(bannerSize: BannerSize?) {
        when (bannerSize) {
            BannerSize.MEDIUM -> {
                adView.setAdSize(HyprMXBannerSize.HyprMXAdSizeMediumRectangle)
            }
            BannerSize.LARGE -> {
                adView.setAdSize(HyprMXBannerSize.HyprMXAdSizeLeaderboard)
            }
            BannerSize.SMALL -> {
                adView.setAdSize(HyprMXBannerSize.HyprMXAdSizeShort)
            }
            else -> {
                adView.setAdSize(HyprMXBannerSize.HyprMXAdSizeShort)
            }
        }
    }
}
