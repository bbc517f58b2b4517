/*
 * Simulates a rewarded ad by showing an HTML creative in a full-screen, non-cancelable Dialog that
 * hosts a WebView. loadAd and showAd only launch loadRewardedWithFallback and
 * showRewardedWithFallback on a main-thread coroutine scope. The page calls back through a
 * JavaScript bridge named "Android": closing, clicking and earning a reward are each routed to the
 * UI thread and reported to listener. showPopupDialog and closeDialog both need adInfo to be
 * non-null. closeDialog clears the ad state before it reports the close, then drops adInfo.
 */
package adsmanager.core.mediation.wildMediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import adsmanager.core.configuration.WildAdUnitConfig
import adsmanager.core.mediation.AdUnderlayController
import adsmanager.core.mediation.WildAdInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.UUID

internal class WildRewardedAd(var config: WildAdUnitConfig) {
    var isLoaded: Boolean = false
    var adInfo: WildAdInfo? = null
    /**
     * This is lateinit, so any callback before it is assigned throws
     * UninitializedPropertyAccessException; WildRewardedAdapter assigns it in its init block.
     */
    lateinit var listener: WildFullScreenAdAdapter
    var adId: String = ""
    private var currentDialog: Dialog? = null
    private var currentWebView: WebView? = null
    /**
     * Coroutines launched here run on the main thread, which the WebView and Dialog work reached
     * from them requires.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun loadAd() {
        scope.launch {
            loadRewardedWithFallback()
        }
    }

    fun showAd(placementId: String, activity: Activity) {
        scope.launch {
            showRewardedWithFallback(placementId, activity)
        }
    }

    /**
     * Resets the loaded flag and id and drops the dialog and WebView references, but keeps adInfo
     * so closeDialog can still report it.
     */
    internal fun clearAd() {
        currentDialog?.dismiss()
        currentDialog = null
        currentWebView = null
        isLoaded = false
        adId = ""
    }

    /**
     * The blank page load and bridge removal come first, so the page can no longer call back.
     * Destroy runs after clearAd has dismissed the dialog. The listener receives adInfo before it
     * is set to null.
     */
    private fun closeDialog(){
            val webView = currentWebView
            webView?.apply {
                loadUrl("about:blank")
                removeJavascriptInterface("Android")
            }
            clearAd()
            webView?.destroy()
            listener.onAdClosed(adInfo!!)
            this@WildRewardedAd.adInfo = null
    }

    internal fun generateMockAdId(): String {
        // A random UUID makes each id distinct; the id is passed into the HTML templates in
        // showPopupDialog.
        return "test-ad-${UUID.randomUUID()}"
    }

    inner class AdInterface(private val placementId: String, private val activity: Activity) {
        @JavascriptInterface
        fun closeAd() {
            activity.runOnUiThread {
                this@WildRewardedAd.closeDialog()
            }
        }
        @JavascriptInterface
        fun onAdClicked(randomNumber: Int) {
            activity.runOnUiThread {
                listener.onAdClicked(adInfo!!)
            }
        }

        @JavascriptInterface
        fun onRewardEarned() {
            activity.runOnUiThread {
                // If adInfo has already been cleared, for example after a close, the reward is not
                // reported.
                val info = this@WildRewardedAd.adInfo ?: return@runOnUiThread
                listener.onAdRewarded(info)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal fun showPopupDialog(placementId: String, activity: Activity, isPlayable: Boolean) {
        // The dialog uses the activity from AdUnderlayController when there is one, and otherwise
        // the one passed in.
        val dialogContext = AdUnderlayController.getActiveActivity() ?: activity
        val webView = WebView(dialogContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                // No cache, together with clearCache and clearHistory, makes each show start from
                // a fresh page state.
                cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
            }
            clearCache(true)
            clearHistory()
            // The name "Android" must match both the one closeDialog removes and the object the
            // HTML calls.
            addJavascriptInterface(AdInterface(placementId, activity), "Android")
            webViewClient = object : WebViewClient() {}
        }

        currentWebView = webView

        currentDialog = Dialog(dialogContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(webView)
            // With back-press cancel disabled, the page's closeAd call is the only close path
            // shown here.
            setCancelable(false)
        }

        // isPlayable picks the playable or non-playable template, each built from adId; a null
        // base URL means no origin is given.
        webView.loadDataWithBaseURL(null, if(isPlayable) WildHTMLAds.getPlayableRewardedAd(adId,) else WildHTMLAds.getNonPlayableRewardedAd(adId), "text/html", "UTF-8", null)
        currentDialog?.show()
        // Display is reported right after show(), before the page has necessarily finished
        // loading.
        listener.onAdDisplayed(adInfo!!)
    }
}
