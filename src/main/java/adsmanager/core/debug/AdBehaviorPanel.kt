/*
 * Builds a floating debug panel over the current activity where a tester arms one forced ad
 * behavior with switches and watches the SDK's ready-ad counts. show builds the views, attaches
 * them through DebugPanelHost, renders once and starts a 500 ms refresh loop on the main thread,
 * while hide stops that loop and drops every view reference. SdkDebugHooks.armedAdBehavior is the
 * one record of what is armed: switch changes write it, and render reads it back and syncs the
 * switches. isShowing depends only on rootView, and the visibility saved in DebugPreferences gates
 * showIfEnabled.
 */
package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager
import adsmanager.core.api.AdType

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * In-app panel that arms a forced ad behavior onto the SDK's full-screen show path
 * (see [SdkDebugHooks.armedAdBehavior]), with a live label showing how many
 * interstitial and rewarded ad units are ready.
 */
internal object AdBehaviorPanel {

    /**
     * Used both as the panel's layout top margin and inside maxPanelHeight, so changing it moves
     * the panel and its height cap together.
     */
    private const val TOP_MARGIN_DP = 80
    private const val HEADER_ALLOWANCE_DP = 64
    private val GREEN = Color.parseColor("#8BC34A")
    private val AMBER = Color.parseColor("#FFB74D")
    private val GREY = Color.parseColor("#8C8C8C")
    private val VALUE = Color.parseColor("#D9D9D9")

    /**
     * Held only while the panel is shown so render can read load-state snapshots; hide clears it.
     */
    private var manager: WildlifeAdsManager? = null
    private var rootView: View? = null
    private var stateLabel: TextView? = null
    private var cacheLabel: TextView? = null
    private var lastLabel: TextView? = null

    /** One switch per armable behavior, keyed by [ForcedAdBehavior]; only one can be armed at a time. */
    private val switches = mutableMapOf<ForcedAdBehavior, Switch>()

    /**
     * The main looper keeps refresh on the UI thread, where the views may be changed.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 500 ms until hide removes it; the isShowing guard in show keeps a
     * second loop from starting.
     */
    private val refresh = object : Runnable {
        override fun run() {
            render()
            handler.postDelayed(this, 500L)
        }
    }

    /**
     * Does nothing when there is no current activity, when the panel is already showing, or when
     * the saved preference is off; otherwise it posts a PanelOpenTask instead of building views
     * here.
     */
    fun showIfEnabled(adsManager: WildlifeAdsManager) {
        val activity = adsManager.currentDebugActivity() ?: return
        if (isShowing() || !DebugPreferences.isAdBehaviorPanelEnabled(activity)) return
        handler.post(PanelOpenTask(activity, adsManager, 0))
    }

    @JvmStatic
    fun showPanelFor(adsManager: WildlifeAdsManager, activity: Activity) = show(activity, adsManager)

    @JvmStatic
    fun toggleFromClose(adsManager: WildlifeAdsManager, view: View) = toggle(adsManager)

    /** The scroll content's cap: the screen height minus the panel's top margin and header. */
    @JvmStatic
    fun maxPanelHeight(context: Context): Int =
        context.resources.displayMetrics.heightPixels - dp(context, TOP_MARGIN_DP + HEADER_ALLOWANCE_DP)

    /**
     * Shows or hides the panel and stores the new visibility in [DebugPreferences],
     * so the panel's state carries over to the next launch.
     */
    fun toggle(adsManager: WildlifeAdsManager) {
        // Without a current activity neither the preference nor the panel changes.
        val activity = adsManager.currentDebugActivity() ?: return
        if (isShowing()) {
            DebugPreferences.setAdBehaviorPanelEnabled(activity, false)
            hide()
        } else {
            DebugPreferences.setAdBehaviorPanelEnabled(activity, true)
            show(activity, adsManager)
        }
    }

    fun hide() {
        // Clears every held reference so isShowing turns false and a later show rebuilds from
        // scratch; when nothing is shown, detach is skipped.
        handler.removeCallbacks(refresh)
        rootView?.let { DebugPanelHost.detach(it) }
        rootView = null
        stateLabel = null
        cacheLabel = null
        lastLabel = null
        switches.clear()
        manager = null
    }

    fun isShowing(): Boolean = rootView != null

    private fun show(activity: Activity, adsManager: WildlifeAdsManager) {
        // Keeps a second panel, and a second refresh loop, from being created.
        if (isShowing()) return
        manager = adsManager

        val application = activity.applicationContext
        val title = TextView(application).apply {
            text = "Ad behavior · full-screen shows"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTypeface(Typeface.DEFAULT_BOLD)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }
        val closeButton = TextView(application).apply {
            text = "✕"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(dp(application, 8), dp(application, 4), dp(application, 4), dp(application, 4))
            setOnClickListener(PanelClickListener(adsManager, 0))
        }
        val header = LinearLayout(application).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(title)
            addView(closeButton)
        }

        stateLabel = infoLabel(application, AMBER).apply {
            contentDescription = "debug_ad_behavior_state"
        }
        cacheLabel = infoLabel(application, GREY)
        lastLabel = infoLabel(application, GREY).apply {
            contentDescription = "debug_ad_behavior_last"
        }

        val content = LinearLayout(application).apply {
            orientation = LinearLayout.VERTICAL
            addView(stateLabel)
            // NONE gets no switch: "nothing armed" shows as every switch off, and unchecking the
            // armed switch sets NONE. The map filled here is what render walks.
            ForcedAdBehavior.entries.filter { it != ForcedAdBehavior.NONE }.forEach { behavior ->
                val switch = behaviorSwitch(application, behavior)
                switches[behavior] = switch
                addView(switch)
            }
            addView(cacheLabel)
            addView(lastLabel)
        }
        // The content's height is capped to the screen height minus the panel's top margin and header.
        val scroll = MinHeightScrollView(application) {
            // For example, a 2400 px screen at density 3 gives a cap of 2400 − (80 + 64) × 3 =
            // 1968 px.
            maxPanelHeight(application)
        }.apply { addView(content) }

        val panel = LinearLayout(application).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#E6101820"))
            setPadding(dp(application, 10), dp(application, 8), dp(application, 10), dp(application, 8))
            contentDescription = "wildads-ad-behavior-panel"
            elevation = dp(application, 30).toFloat()
            addView(header)
            addView(scroll)
        }
        makeDraggable(header, panel)

        val params = FrameLayout.LayoutParams(dp(application, 290), FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.START or Gravity.TOP
            leftMargin = dp(application, 12)
            topMargin = dp(application, TOP_MARGIN_DP)
        }
        // rootView is set before attaching; if attach returns false, hide resets all state so
        // isShowing stays false and a later call can try again.
        rootView = panel
        if (!DebugPanelHost.attach(activity, panel, params)) {
            hide()
            return
        }
        // Fills the labels at once; the posted refresh then renders again right away and every 500
        // ms after.
        render()
        handler.post(refresh)
    }

    private fun behaviorSwitch(ctx: Context, behavior: ForcedAdBehavior) = Switch(ctx).apply {
        text = behavior.label
        // The tag carries the behavior so onArmedToggled can recover it from the button alone.
        tag = behavior
        contentDescription = "debug_ad_behavior_" + behavior.name.lowercase(Locale.ROOT)
        setTextColor(VALUE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        minHeight = dp(ctx, 44)
        setOnCheckedChangeListener(toggleListener)
    }

    private val toggleListener = AdBehaviorToggleListener()

    @JvmStatic
    fun onArmedToggled(button: CompoundButton, isChecked: Boolean) {
        // Assumes the button was built by behaviorSwitch, which set this tag.
        val behavior = button.tag as ForcedAdBehavior
        // Only one behavior can be armed at a time — toggling one on
        // implicitly turns the previously-armed one off (its switch updates via render()).
        SdkDebugHooks.armedAdBehavior = if (isChecked) behavior else ForcedAdBehavior.NONE
        // For example, with A armed and B switched on, armed becomes B and render silently
        // unchecks A; switching B off then sets NONE.
        render()
    }

    private fun render() {
        val armed = SdkDebugHooks.armedAdBehavior
        for ((behavior, switch) in switches) {
            val shouldBeChecked = behavior == armed
            if (switch.isChecked != shouldBeChecked) {
                switch.setOnCheckedChangeListener(null) // avoid re-triggering toggleListener
                switch.isChecked = shouldBeChecked
                switch.setOnCheckedChangeListener(toggleListener)
            }
        }

        // NONE is shown in green as "normal", and any armed behavior in amber with its label.
        stateLabel?.apply {
            text = if (armed == ForcedAdBehavior.NONE) "Current: normal — ${armed.effect}" else "Armed: ${armed.label} — ${armed.effect}"
            setTextColor(if (armed == ForcedAdBehavior.NONE) GREEN else AMBER)
        }

        // runCatching turns an exception from getLoadStateSnapshots into null, the same as a
        // missing manager, so both read "SDK not initialized"; an empty list reads "cached: 0
        // interstitial · 0 rewarded".
        val snapshots = runCatching { manager?.getLoadStateSnapshots() }.getOrNull()
        val readySnapshots = snapshots?.filter { it.isReady }
        cacheLabel?.text = if (readySnapshots == null) {
            "SDK not initialized"
        } else {
            // Counts only ready snapshots of each type; other ad types are not shown.
            val interstitial = readySnapshots.count { it.adType == AdType.INTERSTITIAL }
            val rewarded = readySnapshots.count { it.adType == AdType.REWARDED }
            "cached: $interstitial interstitial · $rewarded rewarded"
        }

        // An em dash stands in until a forced outcome has been recorded.
        lastLabel?.text = "last: ${SdkDebugHooks.lastForcedAdBehaviorOutcome ?: "—"}"
    }

    private fun infoLabel(ctx: Context, color: Int) = TextView(ctx).apply {
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTypeface(Typeface.MONOSPACE)
        setPadding(0, dp(ctx, 4), 0, dp(ctx, 2))
    }

    /** [kind] picks the panel whose drag handler runs (see [PanelTouchListener]). */
    @SuppressLint("ClickableViewAccessibility")
    internal fun makeDraggable(handle: View, container: View, kind: Int = 0) {
        // The four fresh FloatRefs give each draggable handle its own drag start state.
        handle.setOnTouchListener(
            PanelTouchListener(Ref.FloatRef(), container, Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), kind)
        )
    }

    @JvmStatic
    fun onDragTouch(
        startX: Ref.FloatRef,
        container: View,
        startY: Ref.FloatRef,
        touchX: Ref.FloatRef,
        touchY: Ref.FloatRef,
        handle: View,
        event: MotionEvent,
    ): Boolean {
        // On DOWN it stores the container's translation and the raw touch point; on MOVE it sets
        // translation to that start plus the finger's travel. For example, start 20, down at rawX
        // 100, move to 150 gives translationX 70. Raw screen coordinates are used because the
        // handle moves with the container. Returning true on DOWN lets the later MOVE events
        // arrive, and other actions return false.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = container.translationX
                startY.element = container.translationY
                touchX.element = event.rawX
                touchY.element = event.rawY
                true
            }
            MotionEvent.ACTION_MOVE -> {
                container.translationX = startX.element + (event.rawX - touchX.element)
                container.translationY = startY.element + (event.rawY - touchY.element)
                true
            }
            else -> false
        }
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 is 27.5, giving 27 px.
     */
    internal fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
