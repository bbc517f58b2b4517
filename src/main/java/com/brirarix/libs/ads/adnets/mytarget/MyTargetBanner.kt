/*
 * Hosts a MyTarget banner view inside the library's BannerView and drives it through the
 * BannerView lifecycle hooks. The four-argument constructor stores the slot, bid id and show
 * emitter, creates the MyTargetView and wires a BannerListener to it. onLoadAd, onSetBannerSize
 * and onDestroyAd all rely on those late-initialized fields. showAdView attaches the view to this
 * layout.
 */
package com.brirarix.libs.ads.adnets.mytarget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.my.target.ads.MyTargetView
import com.brirarix.ads.BannerSize
import com.brirarix.ads.BannerView
import com.brirarix.libs.ads.adnets.mytarget.listeners.BannerListener
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

import io.reactivex.ObservableEmitter

class MyTargetBanner: BannerView {

    private val logger = Logger(MyTargetBanner::class, LoggingPackage.AD_NET)

    private var slotId: Int? = null
    private lateinit var bidId: String
    private lateinit var adView: MyTargetView
    private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

    /**
     * An instance built this way leaves bidId, adView and showEmitter uninitialized, so any
     * lifecycle hook that reads them throws.
     */
    constructor(context: Context?) : super(context)

    constructor(
        context: Context,
        slotId: Int,
        bidId: String,
        showEmitter: ObservableEmitter<AdShowEvent>
    ) : this(context) {

        this.showEmitter = showEmitter
        this.slotId = slotId
        this.bidId = bidId

        // Init adView
        this.adView = MyTargetView(context)
        // Refresh is turned off so the view does not replace the ad it loaded from the bid.
        this.adView.setRefreshAd(false)
        this.adView.setListener(
            BannerListener(
                this,
                showEmitter,
                logger
            )
        )
        this.adView.setSlotId(slotId)

    }

    override fun onDestroyAd() {
        // The show stream is completed before the view is destroyed.
        showEmitter.onComplete()
        this.adView.destroy()
    }

    override fun onLoadAd() {
        logger.debug("[MyTargetBanner] onLoadAd with bidId: $bidId")
        adView.loadFromBid(bidId)
    }

    override fun onSetBannerSize(bannerSize: BannerSize?) {

        // SMALL and MEDIUM both map to 320x50 and LARGE maps to 728x90; a null or any other size
        // falls back to 320x50.
        val adSize = when (bannerSize) {
            BannerSize.SMALL -> MyTargetView.AdSize.ADSIZE_320x50
            BannerSize.MEDIUM -> MyTargetView.AdSize.ADSIZE_320x50
            BannerSize.LARGE -> MyTargetView.AdSize.ADSIZE_728x90
            else -> MyTargetView.AdSize.ADSIZE_320x50
        }
        this.adView.setAdSize(adSize)

    }

    fun showAdView() {
        // -1 is MATCH_PARENT, so the ad fills this banner in both directions.
        this.addView(this.adView, RelativeLayout.LayoutParams(-1, -1))
        this.adView.visibility = View.VISIBLE
    }

}
