/*
 * Puts one FrameLayout per placement id into an Activity's content view, sized and offset by a
 * frame. place reuses the stored slot only for the same Activity and returns null when there is no
 * content view; remove forgets the slot and detaches it.
 */
package adsmanager.core.internal

import adsmanager.core.api.HostedBannerFrame

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Keeps one persistent layout slot per placement id so that repeated placement
 * and Activity changes do not accumulate views.
 */
class HostedBannerSlots(
    private val newSlot: (Activity) -> FrameLayout = { FrameLayout(it) },
) {
    private val slots = mutableMapOf<String, FrameLayout>()

    fun place(activity: Activity, placementId: String, frame: HostedBannerFrame): ViewGroup? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        // A slot built for another Activity is replaced, and the displaced slot is detached from
        // its parent so views do not pile up.
        val slot = slots[placementId]?.takeIf { it.context === activity } ?: newSlot(activity).also { replacement ->
            slots.put(placementId, replacement)?.detach()
        }
        // The slot is moved only when needed, so repeated calls on the same Activity leave the
        // view hierarchy unchanged.
        if (slot.parent !== content) {
            (slot.parent as? ViewGroup)?.removeView(slot)
            content.addView(slot)
        }
        slot.layoutParams = FrameLayout.LayoutParams(frame.width, frame.height).apply {
            width = frame.width
            height = frame.height
            leftMargin = frame.x
            topMargin = frame.y
        }
        return slot
    }

    fun remove(placementId: String) {
        slots.remove(placementId)?.detach()
    }

    private fun FrameLayout.detach() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
