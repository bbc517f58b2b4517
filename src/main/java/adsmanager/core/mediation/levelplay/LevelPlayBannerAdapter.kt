/*
 * Wraps a LevelPlay banner view behind the app's banner interface. The view is built once, with
 * this adapter as its listener, and each LevelPlay callback is turned into a WildAdInfo or AdError
 * and passed to the one registered listener. Loading and refresh share the isInitialLoadCalled
 * flag, so whichever of load or startAutoRefresh runs first triggers the single real load. Later
 * calls only pause or resume refresh. destroy ends the view's life and clears the refresh flag.
 */
package adsmanager.core.mediation.levelplay

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.BannerDimensions
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildBannerAdListener

import android.app.Activity
import android.widget.FrameLayout

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

import java.util.concurrent.atomic.AtomicBoolean

class LevelPlayBannerAdapter(
    override val adUnitId: String,
    private val activity: Activity
) : IWildBannerAd, LevelPlayBannerAdViewListener {

    /**
     * Built during construction, so the view exists and routes its callbacks here before any
     * listener is set; until then those callbacks are dropped.
     */
    private val bannerAd: LevelPlayBannerAdView = createBannerAd()
    private var listener: IWildBannerAdListener? = null
    /**
     * Set by the first load, from either load or startAutoRefresh; it is never reset, even by
     * destroy.
     */
    private var isInitialLoadCalled = false
    /**
     * Reports whether refresh was last started rather than stopped or destroyed; it does not query
     * the view.
     */
    private val autoRefreshActive = AtomicBoolean(false)

    override val view: FrameLayout get() = bannerAd

    override val isAutoRefreshActive get() = autoRefreshActive.get()

    /** The fixed LevelPlay banner size at the screen's density. */
    override val creativeSize: BannerDimensions
        get() = BannerDimensions.ofDp(
            LevelPlayAdSize.BANNER.width.toDouble(),
            LevelPlayAdSize.BANNER.height.toDouble(),
            activity.resources.displayMetrics.density
        )

    /**
     * Always uses the fixed BANNER size, matching what creativeSize reports.
     */
    private fun createBannerAd(): LevelPlayBannerAdView {
        val size = LevelPlayAdSize.BANNER
        val config = LevelPlayBannerAdView.Config.Builder()
            .setAdSize(size)
            .build()
        val ad = LevelPlayBannerAdView(activity, adUnitId, config)
        ad.setBannerListener(this)
        return ad
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(adInfo.getWildAdInfo(AdType.BANNER))
    }

    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        listener?.onAdDisplayFailed(AdError.AdPresentationFailed(error.errorMessage), adInfo.getWildAdInfo(AdType.BANNER))
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        listener?.onAdDisplayed(adInfo.getWildAdInfo(AdType.BANNER))
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        listener?.onAdLoadFailed(AdError.FailedToLoad(error.errorMessage))
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        listener?.onAdLoaded(adInfo.getWildAdInfo(AdType.BANNER))
    }

    /** Loads now; a later startAutoRefresh only resumes refresh. */
    override fun load() {
        // Calling load again after the first call loads again, since only startAutoRefresh checks
        // the flag.
        bannerAd.loadAd()
        isInitialLoadCalled = true
    }

    override fun destroy() {
        // The flag is cleared first, so isAutoRefreshActive reads false once the view is gone.
        autoRefreshActive.set(false)
        bannerAd.destroy()
    }

    override fun removeListener() {
        listener = null
    }

    override fun setListener(listener: IWildBannerAdListener) {
        this.listener = listener
    }

    override fun startAutoRefresh() {
        autoRefreshActive.set(true)
        // The first call loads instead of resuming. For example, calling startAutoRefresh with no
        // prior load calls loadAd, and a second call after stopAutoRefresh calls
        // resumeAutoRefresh.
        if (!isInitialLoadCalled) {
            bannerAd.loadAd()
            isInitialLoadCalled = true
        } else {
            bannerAd.resumeAutoRefresh()
        }
    }

    override fun stopAutoRefresh() {
        bannerAd.pauseAutoRefresh()
        autoRefreshActive.set(false)
    }
}
