/*
 * Hosts a MoPub banner view inside the app's BannerView and turns MoPub banner callbacks into
 * AdShowEvent values on the supplied emitter. The BannerView hooks drive the inner MoPubView:
 * onSetBannerSize picks the height, onLoadAd starts a request and onDestroyAd tears it down. MoPub
 * then reports back through this object as its listener. The view joins the layout only after a
 * successful load. A failure or a destroy completes the emitter, and a completed RxJava emitter
 * drops any later events.
 */
package com.brirarix.libs.ads.adnets.mopub

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.brirarix.ads.BannerSize
import com.brirarix.ads.BannerView
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.ObservableEmitter

/**
 * MoPub's banner.
 */
class MopubBanner(
    context: Context?,
    private val showEmitter: ObservableEmitter<AdShowEvent>,
    placementId: String
) : BannerView(context), MoPubView.BannerAdListener {

    private val log = Logger(MopubBanner::class, LoggingPackage.AD_NET)
    private var mopubBanner: MoPubView? = MoPubView(context)

    init {
        // The listener is registered here, so load results from onLoadAd reach this instance.
        mopubBanner?.setAdUnitId(placementId)
        mopubBanner?.bannerAdListener = this
    }

    override
    fun onBannerClicked(banner: MoPubView) {
        log.debug("onBannerClicked", mapOf("type" to LogType.AD_NET))
        showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override
    fun onBannerCollapsed(banner: MoPubView) {
        log.debug("onBannerCollapsed", mapOf("type" to LogType.AD_NET))
    }

    override
    fun onBannerExpanded(banner: MoPubView) {
        log.debug("onBannerExpanded", mapOf("type" to LogType.AD_NET))
    }

    override
    fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
        log.debug("onBannerFailed", mapOf("type" to LogType.AD_NET, "banner" to banner, "errorCode" to errorCode))
        // A failure emits an error event and then ends the stream. Later clicks or loads on this
        // banner therefore produce no events.
        showEmitter.onNext(AdShowEvent.viewError("FailedToDisplayBanner, ErrorCode: $errorCode"))
        showEmitter.onComplete()
    }

    override
    fun onBannerLoaded(banner: MoPubView) {
        // The banner is re-added on every load so it always fills its parent (i.e. a FrameLayout or RelativeLayout)
        removeView(mopubBanner)
        // removeView does nothing when the view is not yet a child, so the first load just adds
        // it.
        addView(mopubBanner, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        mopubBanner?.visibility = View.VISIBLE

        showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override
    fun onDestroyAd() {
        // Completing first means the MoPub teardown cannot push events to subscribers afterwards.
        showEmitter.onComplete()
        mopubBanner?.destroy()
    }

    override
    fun onLoadAd() {
        mopubBanner?.loadAd()
    }

    override
    fun onSetBannerSize(bannerSize: BannerSize?) {
        // Only LARGE maps to the 90 height. Any other value, null included, falls back to 50.
        val size =
            when (bannerSize) {
                BannerSize.LARGE -> MoPubView.MoPubAdSize.HEIGHT_90
                else -> MoPubView.MoPubAdSize.HEIGHT_50
            }
        mopubBanner?.setAdSize(size)
    }
}
