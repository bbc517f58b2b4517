package adsmanager.core.adqualitykit.monitors

import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import java.util.WeakHashMap

/**
 * While a fullscreen ad is on screen, reads the pages of the WebViews under [root] with [script]
 * whenever a page's URL or loaded state changes, handing the results to [onResult].
 *
 * It runs only between [start] and [stop].
 */
internal class FullscreenPageWatcher(
    private val root: View,
    private val script: () -> String,
    private val onResult: (String) -> Unit,
) {
    /** The WebViews found under [root] at the last [refresh]. */
    private val webViews = mutableListOf<WebView>()

    /** The URL and loaded state each WebView had at its last read. */
    private val readDocuments = WeakHashMap<WebView, Pair<String?, Boolean>>()

    /** Layout passes since the last hierarchy re-scan; drives [refresh]. */
    private var layoutsSinceRefresh = 0

    private var stopped = false
    private var observer: ViewTreeObserver? = null

    /**
     * Checks the known WebViews on each layout pass, and re-scans the hierarchy with [refresh]
     * every [LAYOUTS_PER_REFRESH] passes.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // With 15, every 15th pass re-scans (which also checks), and the other passes only check.
        if (++layoutsSinceRefresh >= LAYOUTS_PER_REFRESH) refresh() else check()
    }

    private fun check() {
        if (stopped) return
        for (webView in webViews) {
            // A detached WebView leaves readDocuments unchanged, so it is read once it is attached
            // again.
            if (!webView.isAttachedToWindow) continue
            val document = Pair(webView.url, !WebViewPages.isLoading(webView))
            // Read when the state differs from the last read, unless this URL was already read
            // once it had finished loading.
            val last = readDocuments[webView]
            // For example, (u, false) then (u, true) reads twice. A later reload of u, as (u,
            // false) then (u, true), is skipped both times because the stored entry stays (u,
            // true).
            if (last != document && (last == null || last.first != document.first || !last.second)) {
                readDocuments[webView] = document
                WebViewPages.read(webView, script(), onResult)
            }
        }
    }

    /** Re-collects the known WebViews from the hierarchy under [root]. */
    private fun refresh() {
        if (stopped) return
        layoutsSinceRefresh = 0
        webViews.clear()
        webViews += WebViewPages.collect(root)
        check()
    }

    fun start() {
        // The ad may already be rendered, so collect what is there before any layout pass.
        refresh()
        // Without a live observer only the initial refresh runs.
        observer = root.viewTreeObserver?.takeIf { it.isAlive }?.also {
            it.addOnGlobalLayoutListener(layoutListener)
        }
    }

    fun stop() {
        stopped = true
        observer?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
        observer = null
        // After stop the watcher holds no strong references to the WebViews.
        webViews.clear()
    }

    companion object {
        /** Layout passes between hierarchy re-scans. */
        const val LAYOUTS_PER_REFRESH = 15
    }
}
