/*
 * Forwards touches on a debug panel's drag handle to the drag routine of the matching panel. The
 * four Ref cells are shared with that routine and carry the start position and the last touch
 * point from one event to the next, so one listener class serves all three debug panels.
 */
package adsmanager.core.debug

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Drag touch handler shared by the debug panels; [kind] selects the panel
 * (0 = ad behavior, 1 = banner monitor, otherwise load monitor).
 */
internal class PanelTouchListener(
    private val startX: Ref.FloatRef,
    private val moveTarget: View,
    private val startY: Ref.FloatRef,
    private val touchX: Ref.FloatRef,
    private val touchY: Ref.FloatRef,
    private val kind: Int,
) : View.OnTouchListener {

    override fun onTouch(dragHandle: View, event: MotionEvent): Boolean {
        // Any kind other than 0 or 1, including negative values, falls through to the load monitor
        // panel.
        return when (kind) {
            0 -> AdBehaviorPanel.onDragTouch(
                startX, moveTarget, startY, touchX, touchY,
                dragHandle, event,
            )
            1 -> BannerMonitorPanel.onDragTouch(
                startX, moveTarget, startY, touchX, touchY,
                dragHandle, event,
            )
            else -> LoadMonitorPanel.dragTouch(
                startX, moveTarget, startY, touchX, touchY,
                dragHandle, event,
            )
        }
    }
}
