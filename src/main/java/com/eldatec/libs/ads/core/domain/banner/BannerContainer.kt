/*
 * Holds the banner ad view for a screen and finds it by a fixed view tag rather than keeping a
 * reference to it. Adding a banner first destroys and removes whatever banner the tag currently
 * finds, so adding again replaces the old one.
 */
package com.eldatec.libs.ads.core.domain.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

class BannerContainer(context: Context?, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private val log = WildlifeLogging(this, LoggingPackage.DISPLAY)

    private val BANNER_VIEW_TAG = "BannerAd"

    /**
     * Looked up fresh on each read; null when no child carries the tag, for example before the
     * first add or after a removal.
     */
    val bannerView: BannerView? get() = findViewWithTag(BANNER_VIEW_TAG)
    fun addBannerView(bannerView: BannerView) {
        // Clears the old banner before the new one is tagged, so the lookup cannot find the
        // incoming view and destroy it.
        removeBannerView()
        addView(bannerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        bannerView.tag = BANNER_VIEW_TAG
    }

    fun removeBannerView() {
        // With nothing to remove, only a warning is logged and the call returns.
        if(findViewWithTag<BannerView?>(BANNER_VIEW_TAG) == null) {
            log.warning(
                message = "trying to remove a non existing banner",
                tags = mapOf(
                    "type" to LogType.DISPLAY,
                    "bannerTag" to BANNER_VIEW_TAG
                )
            )
            return
        }
        val bannerView = findViewWithTag<BannerView>(BANNER_VIEW_TAG)
        bannerView.destroy()
        removeView(bannerView)
    }

}
