/*
 * Reacts to a view attaching to or leaving its window for one of several target objects, with kind
 * choosing how target is cast and what is done. Only kinds above 4 act on attach, setting a
 * FlagState to true, and they set it back to false on detach. Kinds 0 to 4 act only on detach, and
 * kinds 0, 1 and 4 then unregister themselves.
 */
package app.helpers

import android.view.View
import kotlinx.coroutines.Job
import state.FlagState
import ui.AccessibilityBridge
import ui.ComposeHostView

/**
 * target must match kind: NestedMenuPopup for 0, SingleMenuPopup for 1, AccessibilityBridge for 2,
 * ComposeHostView for 3, Job for 4 and FlagState otherwise. A mismatch throws ClassCastException
 * at the first cast.
 */
class AttachStateListener(
    val target: Any,
    val kind: Int,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0, 1, 2, 3, 4 -> {}
            else -> (target as FlagState).update(true)
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                val popup = target as NestedMenuPopup
                val observer = popup.treeObserver
                if (observer != null) {
                    // Removing a listener from a ViewTreeObserver that is no longer alive throws,
                    // so the view's current observer replaces the stale one first.
                    if (!observer.isAlive) {
                        popup.treeObserver = view.viewTreeObserver
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener)
                }
                // After this, a later reattach and detach of the same view won't repeat the
                // cleanup.
                view.removeOnAttachStateChangeListener(this)
            }
            1 -> {
                val popup = target as SingleMenuPopup
                val observer = popup.treeObserver
                if (observer != null) {
                    if (!observer.isAlive) {
                        popup.treeObserver = view.viewTreeObserver
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener)
                }
                view.removeOnAttachStateChangeListener(this)
            }
            2 -> {
                val bridge = target as AccessibilityBridge
                // Unlike kinds 0, 1 and 4, this kind stays registered, so every detach cancels the
                // pending check again.
                bridge.hostView.removeCallbacks(bridge.semanticsCheck)
            }
            3 -> {
                val hostView = target as ComposeHostView
                // Keep the composition while any ancestor view carries the flag tag set to true
                var flagged = false
                for (parent in generateSequence(hostView.parent) { it.parent }) {
                    if (parent !is View) continue
                    val flag = parent.getTag(2131362238) as? Boolean
                    if (flag == true) {
                        flagged = true
                        break
                    }
                }
                // With no flagged ancestor the composition is disposed and cleared, and a layout
                // pass is requested.
                if (!flagged) {
                    val composition = hostView.composition
                    if (composition != null) {
                        composition.dispose()
                    }
                    hostView.composition = null
                    hostView.requestLayout()
                }
            }
            4 -> {
                // Unregistering first means the Job is cancelled on the first detach only.
                view.removeOnAttachStateChangeListener(this)
                (target as Job).cancel(null)
            }
            else -> (target as FlagState).update(false)
        }
    }
}
