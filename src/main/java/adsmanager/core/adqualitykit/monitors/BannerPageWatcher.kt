package adsmanager.core.adqualitykit.monitors

import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView

/**
 * Watches a banner's layout for the WebView holding its ad page and reads that page with [script],
 * handing the results to [onResult]: once when a loading page is found, and again once it has
 * finished loading. Gives up after [MAX_CHECKS] checks.
 *
 * It runs only between [start] and [stop].
 */
internal class BannerPageWatcher(
    private val bannerView: View,
    private val readWebViews: MutableSet<WebView>,
    private val script: () -> String,
    private val onResult: (String) -> Unit,
) {
    /** The ad page being watched, once found. */
    private var current: WebView? = null

    /** How many layout passes we have checked; drives the give-up path in [check]. */
    private var checks = 0

    private var stopped = false
    private var observer: ViewTreeObserver? = null

    /** Checks again on every layout pass. */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { check() }

    /**
     * Registers [layoutListener] while the banner is attached to a window, checking right away,
     * and removes it again on detach.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            // This runs both from start and from the real attach callback, so the observer guard
            // keeps the layout listener from being added twice.
            if (stopped || observer != null) return
            // If the tree observer is not alive, nothing is registered, but the check below still
            // runs once.
            observer = view.viewTreeObserver?.takeIf { it.isAlive }?.also {
                it.addOnGlobalLayoutListener(layoutListener)
            }
            check()
        }

        override fun onViewDetachedFromWindow(view: View) {
            // A later attach registers again on whatever observer the view has then.
            observer?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
            observer = null
        }
    }

    /**
     * Starts watching. A no-op once stopped; a watcher is single-use.
     */
    fun start() {
        check()
        // check() may have found an already loaded page and stopped us, leaving nothing to watch.
        if (stopped) return
        // The listener is added before the attached test so that an attach happening later is not
        // missed.
        bannerView.addOnAttachStateChangeListener(attachListener)
        if (bannerView.isAttachedToWindow) attachListener.onViewAttachedToWindow(bannerView)
    }

    /**
     * Stops watching permanently: no further result, and everything is unregistered.
     */
    fun stop() {
        stopped = true
        bannerView.removeOnAttachStateChangeListener(attachListener)
        observer?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
        observer = null
    }

    private fun check() {
        if (stopped) return
        // Every call counts, including those from start and attach. With MAX_CHECKS = 30, calls 1
        // to 30 run and the 31st stops the watcher.
        if (++checks > MAX_CHECKS) {
            stop()
            return
        }
        // A newly found loading page is read at once. A newly found finished page is read only by
        // the branch below, so it is read once.
        val webView = current ?: findNewWebView()?.also {
            current = it
            readWebViews.add(it)
            if (WebViewPages.isLoading(it)) WebViewPages.read(it, script(), onResult)
        } ?: return
        // A page that has finished loading is read once more and watching ends.
        if (!WebViewPages.isLoading(webView)) {
            WebViewPages.read(webView, script(), onResult)
            stop()
        }
    }

    /**
     * Finds an ad page worth watching: a page still loading is picked over one that is not, and a
     * finished page is taken only if it has not been read before.
     */
    private fun findNewWebView(): WebView? {
        val candidates = WebViewPages.collect(bannerView)
        val found = candidates.firstOrNull { WebViewPages.isLoading(it) } ?: candidates.firstOrNull() ?: return null
        // A finished page already in readWebViews is not picked again.
        return found.takeIf { WebViewPages.isLoading(it) || found !in readWebViews }
    }

    companion object {
        /** Layout passes checked before giving up. */
        const val MAX_CHECKS = 30
    }
}
