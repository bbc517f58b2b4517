/*
 * Builds the load monitor text: the manager's load behavior, then one line per ad unit snapshot,
 * then one line per cache limit snapshot. The enabled flag is kept in DebugPreferences. The
 * inherited MonitorPanel show, toggle and height are exposed through @JvmStatic wrappers.
 */
package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager
import adsmanager.core.api.AdType

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import java.util.Locale
import kotlin.jvm.internal.Ref

/** Overlay listing each ad unit's load state, retries, floors and the cache limits. */
internal object LoadMonitorPanel : MonitorPanel(2, "Load monitor · ad units", Gravity.END or Gravity.TOP) {

    override fun isEnabled(context: Context) = DebugPreferences.isLoadMonitorEnabled(context)
    override fun setEnabled(context: Context, enabled: Boolean) = DebugPreferences.setLoadMonitorEnabled(context, enabled)

    override fun describe(manager: WildlifeAdsManager): String = buildString {
        append("load behavior: ").append(manager.getLoadBehavior())
        for (unit in manager.getLoadStateSnapshots()) {
            append('\n').append(label(unit.adType)).append(' ').append(unit.adUnitId).append(' ').append(unit.state)
            // Optional fields are appended only when non-null, so a unit without them shows just
            // its type tag, id and state.
            unit.retryCount?.let { append(" retry ").append(it) }
            // Amounts print with two decimals under Locale.ROOT, so a floor of 1.5 prints as floor
            // $1.50.
            unit.lastBidFloor?.let { append(String.format(Locale.ROOT, " floor $%.2f", it)) }
            unit.lastEcpm?.let { append(String.format(Locale.ROOT, " ecpm $%.2f", it)) }
            unit.lastErrorCode?.let { append(" err ").append(it) }
            if (unit.isHeldByCacheLimit) append(" [cache limit]")
        }
        for (limit in manager.getCacheLimitDebugSnapshots()) {
            append('\n').append("cache limit ").append(label(limit.adType)).append(": ")
            // A disabled limit prints off, and an enabled one with no maxCachedAds prints a dash.
            // The free memory is appended in both cases.
            append(if (limit.enabled) "max ${limit.maxCachedAds ?: "—"}" else "off")
            append(" · free ").append(limit.freeMemoryMb).append(" MB")
        }
    }

    /**
     * Interstitial and rewarded get short tags, and any other type falls back to its enum name.
     */
    private fun label(adType: AdType) = when (adType) {
        AdType.INTERSTITIAL -> "INT"
        AdType.REWARDED -> "RV"
        else -> adType.name
    }

    @JvmStatic
    fun panelMaxHeight(context: Context): Int = maxHeight(context)

    @JvmStatic
    fun toggleFromView(adsManager: WildlifeAdsManager, view: View) = toggle(adsManager)

    @JvmStatic
    fun showFromActivity(adsManager: WildlifeAdsManager, activity: Activity) = show(activity, adsManager)

    /**
     * Uses the same AdBehaviorPanel drag handler as the banner monitor.
     */
    @JvmStatic
    fun dragTouch(
        startX: Ref.FloatRef, container: View, startY: Ref.FloatRef, touchX: Ref.FloatRef, touchY: Ref.FloatRef,
        handle: View, event: MotionEvent,
    ): Boolean = AdBehaviorPanel.onDragTouch(startX, container, startY, touchX, touchY, handle, event)
}
