package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import adsmanager.core.api.BannerDimensions
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildBannerAdListener
import adsmanager.core.mediation.WildAdInfo
import android.app.Activity
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * SDK-internal implementation of [IWildBannerAd]. Owns the underlying [WildBannerAd] and
 * forwards its callbacks to whichever [IWildBannerAdListener] the caller registered.
 */
class WildBannerAdapter(
    override val adUnitId: String,
    var config: WildAdUnitConfig,
    private val activity: Activity,
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : IWildBannerAd {

    private val bannerAd: WildBannerAd = createBannerAd()
    private var listener: IWildBannerAdListener? = null

    private fun createBannerAd(): WildBannerAd = WildBannerAd(config, activity).apply {
        // The banner reports to this adapter, which forwards to the caller's listener.
        listener = this@WildBannerAdapter
    }

    /**
     * True once [startAutoRefresh] has triggered the initial load; later calls resume
     * auto-refresh instead of loading again.
     */
    private var isInitialLoadCalled = false

    /** Whether auto-refresh is currently on (see [IWildBannerAd.isAutoRefreshActive]). */
    internal val autoRefreshActive = AtomicBoolean(false)

    /** Creative size, set to 320x50 dp when an ad loads. */
    @Volatile override var creativeSize: BannerDimensions? = null
        private set

    override val isAutoRefreshActive: Boolean get() = autoRefreshActive.get()

    override fun startAutoRefresh() {
        autoRefreshActive.set(true)
        // isInitialLoadCalled is never reset, not even by stopAutoRefresh or cleanup, so later
        // calls always resume instead of loading.
        if (!isInitialLoadCalled) {
            bannerAd.load()
            isInitialLoadCalled = true
        } else {
            bannerAd.resumeAutoRefresh()
        }
    }

    /**
     * Refresh is paused before the flag is cleared.
     */
    override fun stopAutoRefresh() {
        bannerAd.pauseAutoRefresh()
        autoRefreshActive.set(false)
    }

    override fun setListener(listener: IWildBannerAdListener) {
        this.listener = listener
    }

    /**
     * This does not set isInitialLoadCalled, so a later startAutoRefresh still triggers its own
     * load.
     */
    override fun load() = bannerAd.load()

    override fun removeListener() {
        listener = null
    }

    override val view: FrameLayout get() = bannerAd.bannerView

    /** Stops auto-refresh, clears the ad and removes the listener. */
    fun cleanup() {
        destroy()
        listener = null
    }

    /** Releases ad resources. */
    override fun destroy() {
        // Auto-refresh is stopped before the WebView is destroyed.
        stopAutoRefresh()
        bannerAd.clearAd()
    }

    // Callbacks from [WildBannerAd], forwarded to the registered listener.
    fun onAdLoaded(adInfo: WildAdInfo) {
        val metrics = activity.resources.displayMetrics
        // The size is always 320x50 dp, whatever BannerSize was requested, converted with the
        // screen density.
        creativeSize = BannerDimensions.ofDp(320.0, 50.0, metrics.density)
        listener?.onAdLoaded(adInfo)
    }

    fun onAdLoadFailed(error: AdError) {
        listener?.onAdLoadFailed(error)
    }

    fun onAdDisplayed(adInfo: WildAdInfo) {
        // Banner displays are always reported with false.
        listener?.onAdDisplayed(adInfo, false)
    }

    fun onAdDisplayFailed(adInfo: WildAdInfo, error: AdError) {
        // The listener takes the error first, the reverse of this method's order.
        listener?.onAdDisplayFailed(error, adInfo)
    }

    fun onAdClicked(adInfo: WildAdInfo) {
        listener?.onAdClicked(adInfo)
    }
}
