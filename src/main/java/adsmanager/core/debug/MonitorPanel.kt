/*
 * Manages a debug overlay whose life runs from show, through a refresh loop, to hide. show builds
 * the views and keeps the manager and the body text view. It marks the panel as showing by setting
 * rootView before DebugPanelHost.attach, and a failed attach undoes all of it through hide. Once
 * the panel is attached, the refresh runnable on a main-thread handler calls render, which fills
 * the body from describe, and it reposts itself every 500 ms until hide removes it. Subclasses
 * keep the stored enabled flag that showIfEnabled and toggle read.
 */
package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shared body of [LoadMonitorPanel] and [BannerMonitorPanel]: a draggable overlay with a title, a
 * close button and a text that [describe] rebuilds from the manager every 500 ms. [kind] is the
 * panel's number in [PanelClickListener], [PanelOpenTask] and [PanelTouchListener].
 */
internal abstract class MonitorPanel(
    private val kind: Int,
    private val title: String,
    private val gravity: Int,
) {
    /**
     * Set only while the panel is showing; render does nothing while it is null.
     */
    private var manager: WildlifeAdsManager? = null
    private var rootView: View? = null
    private var body: TextView? = null

    /**
     * Bound to the main looper, so rendering and the posted open task run on the UI thread
     * whichever thread calls in.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each render; show posts it once per successful attach, and the
     * removeCallbacks in hide stops it.
     */
    private val refresh = object : Runnable {
        override fun run() {
            render()
            handler.postDelayed(this, 500L)
        }
    }

    protected abstract fun isEnabled(context: Context): Boolean
    protected abstract fun setEnabled(context: Context, enabled: Boolean)
    protected abstract fun describe(manager: WildlifeAdsManager): String

    fun showIfEnabled(adsManager: WildlifeAdsManager) {
        val activity = adsManager.currentDebugActivity() ?: return
        // Skips when the panel is already showing or the stored flag is off; the open itself is
        // deferred to the handler.
        if (isShowing() || !isEnabled(activity)) return
        handler.post(PanelOpenTask(activity, adsManager, kind))
    }

    /** Shows or hides the panel and stores the new visibility for the next launch. */
    fun toggle(adsManager: WildlifeAdsManager) {
        val activity = adsManager.currentDebugActivity() ?: return
        // Stores the visibility the toggle will produce: a showing panel stores false and then
        // hides.
        setEnabled(activity, !isShowing())
        if (isShowing()) hide() else show(activity, adsManager)
    }

    fun hide() {
        handler.removeCallbacks(refresh)
        rootView?.let { DebugPanelHost.detach(it) }
        rootView = null
        body = null
        manager = null
    }

    fun isShowing(): Boolean = rootView != null

    /**
     * Caps the scroll area at the screen height minus the dp value of 144 (the 80 top margin plus
     * the 64 header allowance).
     */
    fun maxHeight(context: Context): Int =
        context.resources.displayMetrics.heightPixels - AdBehaviorPanel.dp(context, TOP_MARGIN_DP + HEADER_ALLOWANCE_DP)

    fun show(activity: Activity, adsManager: WildlifeAdsManager) {
        if (isShowing()) return
        manager = adsManager
        val context = activity.applicationContext
        val dp = { value: Int -> AdBehaviorPanel.dp(context, value) }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                text = title
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setTypeface(Typeface.DEFAULT_BOLD)
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            addView(TextView(context).apply {
                text = "✕"
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(dp(8), dp(4), dp(4), dp(4))
                setOnClickListener(PanelClickListener(adsManager, kind))
            })
        }
        val text = TextView(context).apply {
            setTextColor(Color.parseColor("#D9D9D9"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setTypeface(Typeface.MONOSPACE)
        }
        body = text
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#E6101820"))
            setPadding(dp(10), dp(8), dp(10), dp(8))
            contentDescription = title
            elevation = dp(30).toFloat()
            addView(header)
            addView(MinHeightScrollView(context) { maxHeight(context) }.apply { addView(text) })
        }
        AdBehaviorPanel.makeDraggable(header, panel, kind)
        val params = FrameLayout.LayoutParams(dp(290), FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = this@MonitorPanel.gravity
            leftMargin = dp(12)
            rightMargin = dp(12)
            topMargin = dp(TOP_MARGIN_DP)
        }
        rootView = panel
        // rootView is already set, so hide here clears manager, body and rootView and leaves the
        // panel not showing.
        if (!DebugPanelHost.attach(activity, panel, params)) {
            hide()
            return
        }
        handler.post(refresh)
    }

    private fun render() {
        val current = manager ?: return
        // runCatching keeps an exception from describe from escaping run, so the loop keeps
        // reposting and the text shows the message instead.
        body?.text = runCatching {
            if (current.initialized) describe(current) else "SDK not initialized"
        }.getOrElse { "unavailable: ${it.message}" }
    }

    private companion object {
        const val TOP_MARGIN_DP = 80
        const val HEADER_ALLOWANCE_DP = 64
    }
}
