/*
 * Simulates a banner ad for headless mediation. A placeholder view stands in for the creative, and
 * WildAdUnitConfig decides whether a load is delayed or fails. Loading, display and refresh each
 * launch a coroutine on scope that builds a headless helper from this adapter. Display goes
 * through checkIfTriggerBannerDisplayed, which both loadAd and onBannerAttached call, so it can
 * fire whichever of load and attach happens last. Auto-refresh is gated by autoRefreshActive and,
 * when started, by wasShown; detaching or destroying stops it.
 */
package adsmanager.core.mediation.headless

import adsmanager.core.api.AdError
import adsmanager.core.api.BannerDimensions
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.IWildBannerAd
import adsmanager.core.mediation.IWildBannerAdListener
import adsmanager.core.mediation.WildAdInfo
import android.content.Context
import headless.HeadlessBannerDisplayer
import headless.HeadlessBannerLoader
import headless.HeadlessBannerRefresher
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Headless banner adapter for testing.
 *
 * Manages a [FrameLayout] placeholder, auto-refresh scheduling,
 * and impression lifecycle.
 */
internal class HeadlessBannerAdapter(
    override val adUnitId: String,
    var config: WildAdUnitConfig,
    private val context: Context,
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    bannerView: ViewGroup? = null,
) : IWildBannerAd {

    // region Fields

    internal var listener: IWildBannerAdListener? = null
    /**
     * Set to true by a successful loadAd and to false by a failed one; it is one of the display
     * conditions.
     */
    internal var isLoaded = false
    /**
     * Reset to false after each successful load so the display check can fire again for the new
     * ad. startAutoRefresh schedules a refresh only while this is true.
     */
    var wasShown = false
    private var isOnScreen = false
    /**
     * A caller-supplied view is used as is. Otherwise a transparent FrameLayout is created whose
     * 320x50 layout params are in pixels, not dp.
     */
    private val bannerView: ViewGroup =
        bannerView ?: FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(320, 50)
            setBackgroundColor(Color.TRANSPARENT)
        }
    private var autoRefreshJob: Job? = null
    val autoRefreshActive = AtomicBoolean(false)

    /**
     * Volatile so other threads see the latest size; only loadAd writes it.
     */
    @Volatile
    override var creativeSize: BannerDimensions? = null
        private set

    var adInfo: WildAdInfo? = null

    // endregion

    // region Life cycle

    suspend fun loadAd() {
        // delay suspends the coroutine rather than blocking the thread.
        if (config.shouldDelayLoadWithFallback()) {
            delay(config.loadDelayMsWithFallback())
        }

        val shouldFail = config.shouldFailLoadWithFallback()
        if (shouldFail) {
            isLoaded = false
            val error = AdError.FailedToLoad("Test mediation configured to fail banner load")
            // A failure reaches the listener through a new coroutine on scope, while success at
            // onAdLoaded is reported directly in the caller's coroutine.
            scope.launch {
                listener?.onAdLoadFailed(error)
            }
            return
        }

        isLoaded = true
        // Given in dp with the screen density, matching the 320x50 placeholder.
        creativeSize = BannerDimensions.ofDp(
            320.0, 50.0, context.resources.displayMetrics.density
        )

        val info = config.getWildAdInfo()
        adInfo = info
        listener?.onAdLoaded(info)
        wasShown = false

        // Immediately check if we should fire display
        checkIfTriggerBannerDisplayed()
    }
    // endregion

    //region Internal

    private fun removeViewFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override val view: ViewGroup
        get() = bannerView

    override fun load() {
        val adapter = this
        scope.launch { HeadlessBannerLoader(adapter) }
    }

    /**
     * Fires display impression if all conditions are met.
     */
    internal fun checkIfTriggerBannerDisplayed() {
        // For example, if the view is attached and loaded but the banner is not yet on screen,
        // nothing fires until onBannerAttached calls this again.
        if (bannerView.parent != null && isOnScreen && isLoaded && !wasShown) {
            triggerBannerDisplayed()
        }
    }

    fun scheduleNextRefresh() {
        // The previous job is cancelled first so at most one refresh job is held. When refresh is
        // inactive, the job is left null.
        autoRefreshJob?.cancel()
        autoRefreshJob = null

        if (!autoRefreshActive.get()) return

        val adapter = this
        autoRefreshJob = scope.launch { HeadlessBannerRefresher(adapter) }
    }

    private fun triggerBannerDisplayed() {
        val adapter = this
        scope.launch { HeadlessBannerDisplayer(adapter) }
    }

    //endregion

    // region Auto-refresh

    override val isAutoRefreshActive: Boolean get() = autoRefreshActive.get()

    override fun startAutoRefresh() {
        // compareAndSet makes repeated starts no-ops. If nothing has been shown yet, the flag
        // still becomes true but no refresh is scheduled.
        if (autoRefreshActive.compareAndSet(false, true) && wasShown) {
            scheduleNextRefresh()
        }
    }

    override fun stopAutoRefresh() {
        autoRefreshActive.set(false)
        autoRefreshJob?.cancel()
        autoRefreshJob = null
    }

    private companion object {
        const val AUTO_REFRESH_INTERVAL_MS = 5000L
    }

    // endregion

    // region IWildBannerAd

    fun cleanup() {
        // destroy stops refresh and detaches the view; the listener is dropped afterwards.
        destroy()
        listener = null
    }

    override fun onBannerAttached() {
        val adapter = this
        // Set before the display check, since that check requires isOnScreen.
        adapter.isOnScreen = true
        startAutoRefresh()
        adapter.checkIfTriggerBannerDisplayed()
    }

    override fun onBannerDetached() {
        val adapter = this
        // Until the banner is reattached, display checks fail and refresh stays off.
        adapter.isOnScreen = false
        stopAutoRefresh()
    }

    override fun setListener(listener: IWildBannerAdListener) {
        val adapter = this
        adapter.listener = listener
    }

    override fun removeListener() {
        val adapter = this
        adapter.listener = null
    }

    override fun destroy() {
        val adapter = this
        adapter.stopAutoRefresh()
        // view returns bannerView, so the placeholder leaves whatever parent holds it.
        adapter.removeViewFromParent(view)
    }

    // endregion

}
