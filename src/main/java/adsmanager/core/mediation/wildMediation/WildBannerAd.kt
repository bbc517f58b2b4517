package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.BannerSize
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.WildAdInfo
import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Banner ad implementation for the Wild Ads SDK.
 *
 * Renders an HTML creative in a WebView hosted by [bannerView].
 * Supports an internal auto-refresh mechanism.
 */
class WildBannerAd(
    val config: WildAdUnitConfig,
    private val context: Context
) {
    lateinit var listener: WildBannerAdapter
    var isLoaded: Boolean = false
    internal var adId: String = ""
    private var autoRefreshJob: Job? = null
    internal var adInfo: WildAdInfo? = null
    internal var autoRefreshScope: CoroutineScope? = null

    // Scope used for loading the ad
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    // The FrameLayout that hosts the WebView for HTML ads
    var bannerView: FrameLayout = FrameLayout(context)

    /**
     * Generates a mock Ad ID for internal tracking.
     */
    internal fun generateMockAdId(): String = "test-ad-${UUID.randomUUID()}"

    internal fun initBanner(bannerSize: BannerSize) {

        // Clear any previous content
        bannerView.removeAllViews()

        val webView = WebView(context).apply {
            // clearAd finds the WebView by this tag; both must stay the same.
            tag = "banner_webview"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) bannerView.performClick()
                false
            }
            // The HTML is loaded inline with no base URL and no history URL.
            loadDataWithBaseURL(
                null,
                WildHTMLAds.getBannerAd(config.adUnitId),
                "text/html",
                "UTF-8",
                null
            )
        }
        bannerView.addView(webView)
        bannerView.setOnClickListener {
            // Clicks are reported only while adInfo is set. listener is lateinit, so it must be
            // assigned before a click arrives; WildBannerAdapter assigns it on creation.
            adInfo?.let { safeAdInfo ->
                listener.onAdClicked(safeAdInfo)
            }
        }
    }

    /**
     * Clears the banner — destroys the WebView, removes it from [bannerView]
     * and resets adInfo and the loaded state.
     */
    fun clearAd() {
        val webView = bannerView.findViewWithTag<android.webkit.WebView>("banner_webview")
        if (webView != null) {
            // Blank the page before destroying the WebView.
            webView.loadUrl("about:blank")
            webView.destroy()
        }
        bannerView.removeAllViews()
        adInfo = null
        isLoaded = false
    }

    /**
     * Manually initiates the banner ad loading process.
     */
    fun load() {
        // Loading runs on the main dispatcher in a scope that is never cancelled here.
        scope.launch { loadBanner() }
    }

    /**
     * Pauses the internal auto-refresh job for this ad instance.
     */
    fun pauseAutoRefresh() {
        // Does nothing when auto-refresh is not running; both references are cleared.
        autoRefreshJob?.cancel()
        autoRefreshJob = null
        autoRefreshScope?.cancel()
        autoRefreshScope = null
    }

    /**
     * Starts the auto-refresh loop in a new main-thread scope.
     */
    fun resumeAutoRefresh() {
        // A fresh scope is needed because pauseAutoRefresh cancels the old one, and a cancelled
        // scope cannot start new jobs.
        pauseAutoRefresh()
        autoRefreshScope = CoroutineScope(Dispatchers.Main)
        autoRefreshJob = autoRefreshScope?.launch { refreshLoop(this) }
    }
}
