/*
 * Wraps an InMobi banner as a BannerView and turns its callbacks into AdShowEvent items on an
 * emitter supplied at construction. The three-argument constructor creates the InMobi view and
 * registers the listener. After that, onSetBannerSize lays the view out and adds it, and onLoadAd
 * starts loading. Load or fetch failures push viewError and complete the stream. A display pushes
 * viewStarted and viewCompleted together without completing it.
 */
package com.eldatec.libs.ads.adnets.inmobi

import android.content.Context
import android.widget.RelativeLayout

import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.eldatec.libs.ads.core.domain.banner.BannerSize
import com.eldatec.libs.ads.core.domain.banner.BannerView
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.ObservableEmitter

import kotlin.math.roundToInt

class InmobiBanner(context: Context?) : BannerView(context) {

    /**
     * Stays null when only the one-argument constructor is used, so every safe call on it then
     * does nothing.
     */
    private var inmobiBannerView: InMobiBanner? = null
        private lateinit var showEmitter: ObservableEmitter<AdShowEvent>
    private val log = WildlifeLogging(this, LoggingPackage.AD_NET)

    constructor(
        context: Context,
        placementId: Long,
        currentAdsShowEmitter: ObservableEmitter<AdShowEvent>
    ) : this(context) {
        // The delegated call to this(context) has already run all property initializers, so
        // inMobiListener below exists by the time it is registered here.
        showEmitter = currentAdsShowEmitter
        inmobiBannerView = InMobiBanner(context, placementId)
        inmobiBannerView?.setListener(inMobiListener)
    }

    override fun onSetBannerSize(bannerSize: BannerSize?) {
        // A null size adds nothing, so the InMobi view is not attached to this layout.
        bannerSize?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                toPixelUnits(BannerSize.SMALL.width),
                toPixelUnits(BannerSize.SMALL.height)
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            inmobiBannerView?.layoutParams = layoutParams
            addView(inmobiBannerView)
        }
    }

    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel; for example
     * 50 dp at density 2.625 gives 131.25, which becomes 131.
     */
    private fun toPixelUnits(dipUnit: Int): Int {
        return (dipUnit * resources.displayMetrics.density).roundToInt()
    }

    override fun onLoadAd() {
        inmobiBannerView?.load()
        inmobiBannerView?.setRefreshInterval(30)
    }

    override fun onDestroyAd() {
        inmobiBannerView?.destroy()
    }

    private val inMobiListener = object : BannerAdEventListener() {
        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner) {
            log.debug("onAdLoadSucceeded", mapOf("type" to LogType.AD_NET))
        }

        override fun onAdLoadFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
            log.debug("onAdLoadFailed", mapOf("type" to LogType.AD_NET))
            // The error is sent before onComplete, since the emitter drops items that arrive after
            // completion.
            showEmitter.onNext(AdShowEvent.viewError())
            showEmitter.onComplete()
        }

        override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
            log.debug("onAdDisplayed", mapOf("type" to LogType.AD_NET))
            showEmitter.onNext(AdShowEvent.viewStarted())
            showEmitter.onNext(AdShowEvent.viewCompleted())
        }

        override fun onAdFetchFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
            log.debug("onAdFetchFailed", mapOf("type" to LogType.AD_NET))
            showEmitter.onNext(AdShowEvent.viewError())
            showEmitter.onComplete()
        }

        override fun onUserLeftApplication(banner: InMobiBanner) {
            log.debug("onUserLeftApplication", mapOf("type" to LogType.AD_NET))
        }
    }
}
