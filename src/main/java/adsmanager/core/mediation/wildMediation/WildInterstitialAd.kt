/*
 * Simulates an interstitial ad by showing generated HTML in a WebView inside a full-screen dialog,
 * and reports every event to a WildFullScreenAdAdapter. loadAd and showAd both run on a
 * main-thread scope, and showAd checks readiness before opening the dialog. The page calls back
 * through a JavaScript bridge named Android, whose click and close calls are moved onto the UI
 * thread. Closing tears down the WebView, resets the load state and reports the close.
 */
package adsmanager.core.mediation.wildMediation

import adsmanager.core.api.AdError
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.AdUnderlayController
import adsmanager.core.mediation.WildAdInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Wild Interstitial Ad
 */
class WildInterstitialAd(var config: WildAdUnitConfig) {

    private val scope = CoroutineScope(Dispatchers.Main)

    private var currentDialog: Dialog? = null
    private var currentWebView: WebView? = null

    /**
     * Must be set through setListener before loadAd or showAd. Every callback path uses it, and
     * reading an unset lateinit throws.
     */
    internal lateinit var listener: WildFullScreenAdAdapter
    internal var adInfo: WildAdInfo? = null
    /**
     * Passed to WildHTMLAds.getInterstitialAd when the page is built, and reset to empty by
     * clearAd.
     */
    internal var adId: String = ""
    var isLoaded: Boolean = false

    fun setListener(listener: WildFullScreenAdAdapter) {
        this.listener = listener
    }

    fun loadAd() {
        scope.launch {
            loadInterstitialWithFallback()
        }

    }

    fun showAd(placementId: String, activity: Activity) {
        scope.launch {
            // The not-ready and forced-failure checks of the show flow, without its show delay.
            if (!isLoaded) {
                // adInfo can still be null before any load has completed, so the info derived from
                // the config is reported instead.
                listener.onAdDisplayFailed(AdError.AdNotReady(), adInfo ?: config.wildAdInfo)
                return@launch
            }
            if (config.shouldFailShowWithFallback()) {
                listener.onAdDisplayFailed(AdError.AdPresentationFailed("Should fail to show ad"), adInfo!!)
                return@launch
            }
            showPopupDialog(placementId, activity)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal fun showPopupDialog(placementId: String, activity: Activity) {
        // Uses the activity tracked by AdUnderlayController, and falls back to the one passed in
        // when that returns null.
        val context = AdUnderlayController.getActiveActivity() ?: activity

        val webView = WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            settings.apply {
                // JavaScript must stay enabled for the page to reach the Android bridge.
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                // Together with clearCache and clearHistory below, this makes every show load the
                // page fresh.
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            clearCache(true)
            clearHistory()

            // The page's script calls the bridge by the name Android, and closeDialog removes it
            // under the same name.
            addJavascriptInterface(AdInterface(placementId, activity), "Android")

            webViewClient = object : WebViewClient() {}
        }

        currentWebView = webView

        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(webView)
            // The dialog is not cancelable, so the back button cannot dismiss it; only the page's
            // closeAd call can.
            setCancelable(false)
        }

        currentDialog = dialog

        webView.loadDataWithBaseURL(null, WildHTMLAds.getInterstitialAd(adId), "text/html", "UTF-8", null)
        dialog.show()

        // Reported right after dialog.show, without waiting for the page to finish loading.
        listener.onAdDisplayed(adInfo!!)
    }

    inner class AdInterface(
        private val placementId: String,
        private val activity: Activity
    ) {
        @JavascriptInterface
        fun onAdClicked(randomNumber: Int) {
            // JavascriptInterface methods run on a WebView background thread, so the listener call
            // is posted to the UI thread.
            activity.runOnUiThread {
                listener.onAdClicked(adInfo!!)
            }
        }

        @JavascriptInterface
        fun closeAd() {
            activity.runOnUiThread {
                closeDialog()
            }
        }
    }

    internal fun clearAd() {
        currentDialog?.dismiss()
        currentDialog = null
        currentWebView = null
        isLoaded = false
        adId = ""
    }

    private fun closeDialog() {
        val webView = currentWebView
        webView?.apply {
            // The page is blanked and the bridge removed before clearAd and destroy, so no script
            // can call into this object during teardown.
            loadUrl("about:blank")
            removeJavascriptInterface("Android")
        }

        clearAd()
        webView?.destroy()

        // adInfo is read here, before it is cleared on the next line.
        listener.onAdClosed(adInfo!!)

        adInfo = null
    }

    internal fun generateMockAdId(): String {
        return "test-ad-" + UUID.randomUUID()
    }

}
