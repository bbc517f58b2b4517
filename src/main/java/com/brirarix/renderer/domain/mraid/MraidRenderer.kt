/*
 * Turns an MRAID payload into a displayed ad. load() prepends the JsFacade script to the payload
 * and loads the result into the MraidWebView on an IO coroutine, moving state from INITIAL through
 * LOADING to LOADED. show() accepts only LOADED, wires the webView's error, click and close
 * listeners, then registers this renderer in RendererLocator under its html and starts
 * MraidWebViewActivity. Register listeners before load() if they should see load results, since
 * each callback starts as a no-op.
 */
package com.brirarix.renderer.domain.mraid

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.brirarix.renderer.Renderer
import com.brirarix.renderer.Renderer.Orientation
import com.brirarix.renderer.domain.LogLevel
import com.brirarix.renderer.domain.LogLevel.*
import com.brirarix.renderer.domain.Logger
import com.brirarix.renderer.domain.RendererLocator
import com.brirarix.renderer.domain.RendererState.*
import com.brirarix.renderer.domain.StdOutLogger
import com.brirarix.renderer.domain.mraid.views.MraidWebViewActivity
import com.brirarix.renderer.infrastructure.mraid.JsFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Simple Mraid renderer.
 *
 * Create a MraidRenderer with a payload, load() it and call show() to display it.
 *
 */
open class MraidRenderer(private val context: Context,
                    internal val payload: String,
                    val webView: MraidWebView,
                    logLevel: LogLevel = INFO,
                    val orientation: Orientation = Orientation.Auto) : Renderer {

    /**
     * Built once from the constructor's logLevel, and used by every callback wrapper below.
     */
    override val logger: Logger = StdOutLogger(logLevel)

    /**
     * load() launches its work on this scope with Dispatchers.IO and hands the caller the
     * resulting Job.
     */
    private val crContext = CoroutineScope(EmptyCoroutineContext)

    /* Internal states */
    internal var state = INITIAL

    /* Callback functions for pubSub */
    private var adShowStarted: () -> Unit = {}
    /**
     * Each of these stays a no-op until its setOn...Listener replaces it with a wrapper that logs
     * and then calls the caller's callback.
     */
    private var adCompleted: () -> Unit = {}
    private var adClosed: () -> Unit = {}
    private var adClicked: () -> Unit = {}
    private var adLoaded: () -> Unit = {}
    private var adShowFailed: (Error) -> Unit = {}
    /**
     * Fires for a load() call made in any state other than INITIAL, for a rendering error reported
     * during loading, and for a false or throwing webView load.
     */
    internal var adLoadFailed: (Error) -> Unit = {}
    /**
     * Optional, and invoked both when loading fails and when the render process dies while
     * showing.
     */
    internal var pageErrorListener: (() -> Unit)? = null

    /* User definable callback listeners*/
    private var userClosedAdCallback: (() -> Unit)? = null
    /**
     * Receives the String the webView passes to its click listener, before adClicked runs.
     */
    private var userClickedAdCallback: ((String) -> Unit)? = null

    /* Internals */
    lateinit var html: String
    internal val rendererVersion = "1.3.0"


    /**
     * Loads a Mraid ad into a webView and communicates the result of it via the result callbacks.
     */
    override fun load(): Job {
        return crContext.launch(Dispatchers.IO) {
            // Only the first load() can proceed; any later call reports failure and leaves state
            // unchanged.
            if (state != INITIAL) {
                adLoadFailed(Error("Load ad called at invalid state"))
                logger.log(ERROR, "Load ad called at invalid state $state")
                return@launch
            }
            state = LOADING
            // MRAID error
            webView.setOnRenderingErrorListener { throwable ->
                adLoadFailed(Error(throwable.message))
            }
            // The combined html is also the key under which RendererLocator stores this renderer
            // and the extra the activity receives.
            html = JsFacade.facade(rendererVersion) + payload
            webView.loadWebView(html)
        }
    }

    /**
     * A thrown exception counts the same as a false result, except that its message is used in the
     * error.
     */
    private suspend fun MraidWebView.loadWebView(xml: String) {
        var exception: Exception? = null
        val result = try {
            load(xml)
        } catch (e: Exception) {
            // For safety reasons, we always assume the reason is an unknown anomaly in the webView
            // but the cause reflects the internal error message.
            exception = e
            false
        }
        // The load suspends, so results are dropped when state is no longer LOADING; no callback
        // fires then.
        if (state != LOADING) return
        if (result) {  // Ad Loaded correctly
            state = LOADED
            adLoaded()
        } else { // The webView failed or returned a false value.
            pageErrorListener?.invoke()
            // Drops any locator entry under this html so a failed ad cannot be found by it.
            RendererLocator.remove(html)
            adLoadFailed(Error("Failed to load a resource: ${exception?.localizedMessage
                    ?: "Internal webView MraidWebView returned false when trying to load."}"))
        }
    }

    override fun hasLoaded(): Boolean = state == LOADED


    /**
     * Registers this renderer under its html and starts the activity that displays it.
     */
    open fun attachToView(viewGroup: ViewGroup?) {
        val activity = Intent(context, MraidWebViewActivity::class.java)
        activity.putExtra("id", html)
        // Registered before the activity starts, so the entry exists when that activity runs.
        RendererLocator.put(html, this)
        context.startActivity(activity)
    }

    /**
     * Shows the html content as contained in {html} in a separate activity.
     */
    override fun show() {
        show(null)
    }

    /**
     * Shows the html content as contained in {html} in a separate activity.
     */
    override fun show(viewGroup: ViewGroup?): Boolean {
        // Anything but LOADED fails, including SHOWING and SHOWN, so a loaded ad can be shown only
        // once.
        if (!hasLoaded()) {
            logger.log(WARNING, "Mraid not loaded or failed to load")
            adShowFailed(Error("Mraid not loaded or failed to load"))
            return false
        }
        state = SHOWING
        logger.log(INFO, "Showing Ad...")
        // Replaces the listener set in load(); from here a rendering error marks the render
        // process as killed.
        webView.setOnRenderingErrorListener { throwable ->
            state = WEBVIEW_RP_KILLED
            pageErrorListener?.invoke()
            adShowFailed(Error(throwable.message))
        }
        webView.setOnClickListener {
            userClickedAdCallback?.invoke(it)
            adClicked()
        }
        // On close the renderer is unregistered and the webView released before state becomes
        // SHOWN, then completion and the user's close callback fire in that order.
        webView.setOnCloseListener {
            RendererLocator.remove(html)
            webView.release()
            state = SHOWN
            adCompleted()
            userClosedAdCallback?.invoke()
        }
        attachToView(viewGroup)
        return true
    }

    /**
     * Tells the webView the view started, then reports the show start.
     */
    fun onWebViewStarted() {
        webView.notifyViewStarted()
        adShowStarted()
    }

    fun setOnUserClosedAdListener(callback: () -> Unit) { userClosedAdCallback = callback }
    fun setOnUserClickedAdListener(callback: (String) -> Unit) { userClickedAdCallback = callback }
    fun setOnPageErrorListener(callback: () -> Unit) { pageErrorListener = callback }

    //region Default Callbacks
    fun onWebViewError(error: String) { webView.notifyError(error); adShowFailed(Error(error)) }
    /**
     * Only forwards to adClosed; state and locator cleanup happen in the webView close listener
     * set in show().
     */
    fun onWebViewClosed() {adClosed()}
    /**
     * Every setter stores a wrapper that logs a fixed message before calling the given callback,
     * and a later call replaces the earlier one.
     */
    override fun setOnAdShowStartedListener(callback: () -> Unit)
    { adShowStarted = {logger.log(INFO, "Ad started to been shown"); callback()} }
    override fun setOnAdClickedListener(callback: () -> Unit)
    { adClicked = {logger.log(INFO, "Ad was clicked"); callback()} }
    override fun setOnAdCompletedListener(callback: () -> Unit)
    { adCompleted = {logger.log(INFO, "Ad completed"); callback()} }
    override fun setOnAdClosedListener(callback: () -> Unit)
    { adClosed = {logger.log(INFO, "Ad was closed"); callback()} }
    override fun setOnAdShowFailedListener(callback: (Error) -> Unit)
    { adShowFailed = {error -> logger.log(ERROR, "Error while showing Ad (${error.message}): ${error.cause}"); callback(error)} }
    override fun setOnAdLoadFailedListener(callback: (Error) -> Unit)
    { adLoadFailed = {error -> logger.log(ERROR, "Error while loading Ad (${error.message}): ${error.cause}"); callback(error)} }
    override fun setOnAdLoadedListener(callback: () -> Unit)
    { adLoaded = {logger.log(INFO, "Ad was loaded"); callback()} }
    //endregion
}
