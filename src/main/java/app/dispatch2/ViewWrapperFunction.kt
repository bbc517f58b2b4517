/*
 * Acts as a one-argument callback that, by kind, passes the stored view with the argument to an
 * update or panel call, or for other kinds builds a FrameLayout from the given Context and puts
 * the view in it.
 */
package app.dispatch2

import adsmanager.core.debug.DebugPanelHost
import adsmanager.core.debug.PanelState
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import callbacks.AdCallback
import com.inmobi.media.Mj
import com.inmobi.media.Up

// Hands the view to one of several callers, or wraps it in a full-size FrameLayout.
class ViewWrapperFunction(
    val view: View,
    val kind: Int,
) : AdCallback {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> Up.a(view, value as Mj)
        1 -> Up.b(view, value as Mj)
        2 -> DebugPanelHost.renderPanel(view, value as PanelState)
        3 -> DebugPanelHost.refreshPanel(view, value as PanelState)
        else -> {
            val context = value as Context
            val content: View = view
            val group = FrameLayout(context)
            // -1 is MATCH_PARENT, so the view fills the frame in both directions.
            val params = ViewGroup.LayoutParams(-1, -1)
            group.addView(content, params)
            group
        }
    }
}
