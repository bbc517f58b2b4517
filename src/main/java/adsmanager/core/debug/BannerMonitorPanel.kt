/*
 * Builds the banner monitor text from the manager's displayed banner size and, when there is one,
 * the cost-adjusted banner snapshot. The enabled flag is kept in DebugPreferences. The inherited
 * MonitorPanel show, toggle and height are reached through the @JvmStatic wrappers below.
 */
package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import java.util.Locale
import kotlin.jvm.internal.Ref

/** Overlay showing the displayed banner and the banner clock the cost-adjusted policy reads. */
internal object BannerMonitorPanel : MonitorPanel(1, "Banner monitor", Gravity.START or Gravity.BOTTOM) {

    override fun isEnabled(context: Context) = DebugPreferences.isBannerMonitorEnabled(context)
    override fun setEnabled(context: Context, enabled: Boolean) = DebugPreferences.setBannerMonitorEnabled(context, enabled)

    override fun describe(manager: WildlifeAdsManager): String = buildString {
        val size = manager.getDisplayedBannerSize()
        if (size == null) {
            append("banner: none displayed")
        } else {
            // %.0f under Locale.ROOT rounds to whole dp whatever the device locale, so a width of
            // 320.4 prints as 320.
            append(String.format(Locale.ROOT, "banner: %.0fx%.0f dp at (%.0f, %.0f) dp",
                size.displayed.width, size.displayed.height, size.offset.x, size.offset.y))
            append(String.format(Locale.ROOT, "\ncreative: %.0fx%.0f dp", size.creative.width, size.creative.height))
        }
        // Without a cost-adjusted snapshot the text stops after the size lines, because the clock
        // and preview lines need that snapshot.
        val adjusted = manager.getBannerAdjustedDebugSnapshot() ?: return@buildString
        val clock = adjusted.clock
        append("\nvisible banners: ").append(clock.visibleBanners)
        if (clock.pausedBy.isNotEmpty()) append(" · paused by ").append(clock.pausedBy.joinToString())
        // Counts only unexpired stamps against the buffer size: three live stamps in a buffer of
        // five print as 3/5.
        append("\nstamps: ").append(clock.stamps.count { !it.expired }).append('/').append(clock.bufferSize)
        clock.secondsSinceLastBannerLoad?.let { append(String.format(Locale.ROOT, " · last load %.1f s ago", it)) }
        // A preview with no reason prints its decision followed by a trailing space.
        adjusted.interstitialPreview?.let { append("\nnext INT: ").append(it.decision).append(' ').append(it.reason ?: "") }
        adjusted.rewardedPreview?.let { append("\nnext RV: ").append(it.decision).append(' ').append(it.reason ?: "") }
    }

    @JvmStatic
    fun panelMaxHeight(context: Context): Int = maxHeight(context)

    @JvmStatic
    fun onToggleClick(adsManager: WildlifeAdsManager, view: View) = toggle(adsManager)

    @JvmStatic
    fun onShowIfEnabled(adsManager: WildlifeAdsManager, activity: Activity) = show(activity, adsManager)

    /**
     * The drag handling is shared with AdBehaviorPanel. The FloatRef holders carry the start and
     * touch positions from one event to the next.
     */
    @JvmStatic
    fun onDragTouch(
        startX: Ref.FloatRef, container: View, startY: Ref.FloatRef, touchX: Ref.FloatRef, touchY: Ref.FloatRef,
        handle: View, event: MotionEvent,
    ): Boolean = AdBehaviorPanel.onDragTouch(startX, container, startY, touchX, touchY, handle, event)
}
