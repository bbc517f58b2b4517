package adsmanager.core.debug

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.H_2

/**
 * Drag touch handler shared by the debug panels; [kind] selects the panel
 * (0 = ad behavior, 1 = banner monitor, otherwise load monitor).
 */
internal class PanelTouchListener(
    private val resolveView: H_2,
    private val moveTarget: View,
    private val writeListener: H_2,
    private val writeButtonTouch: H_2,
    private val writeMenuAnchor: H_2,
    private val kind: Int,
) : View.OnTouchListener {

    /**
     * Returns the panel handler's result, which tells the view system whether the touch was
     * consumed. Any kind other than 0 or 1 falls through to the load monitor.
     */
    override fun onTouch(dragHandle: View, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> AdBehaviorPanel.onDragTouch(
                resolveView, moveTarget, writeListener, writeButtonTouch, writeMenuAnchor,
                dragHandle, event,
            )
            1 -> BannerMonitorPanel.onDragTouch(
                resolveView, moveTarget, writeListener, writeButtonTouch, writeMenuAnchor,
                dragHandle, event,
            )
            else -> LoadMonitorPanel.dragTouch(
                resolveView, moveTarget, writeListener, writeButtonTouch, writeMenuAnchor,
                dragHandle, event,
            )
        }
    }
}
