package adsmanager.core.adqualitykit.monitors

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * A transparent, non-clickable overlay laid over a rendered banner to learn when the user starts
 * touching it, without consuming any touch.
 *
 * @param onTouch called at the start of each touch gesture.
 */
@SuppressLint("ViewConstructor")
internal class BannerTouchProbe(context: Context, private val onTouch: () -> Unit) : View(context) {
    init {
        // A high Z puts the probe above its siblings, both when drawing and in the order touches
        // are offered to children.
        translationZ = 10000f
        // Screen readers skip the overlay so it does not hide the banner's own content.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        isClickable = false
        isFocusable = false
    }

    /** Never consumes; the banner underneath keeps its touches. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) onTouch()
        // Declining ACTION_DOWN means this view gets nothing more of the gesture and the touch
        // goes on to the views below. That is why onTouch fires once per gesture.
        return false
    }

    companion object {
        /**
         * Adds a full-size probe to [bannerView] when it is a [ViewGroup] that has none yet.
         */
        fun attach(bannerView: View, onTouch: () -> Unit) {
            val group = bannerView as? ViewGroup ?: return
            // Already attached for this banner.
            for (i in 0 until group.childCount) if (group.getChildAt(i) is BannerTouchProbe) return
            group.addView(
                BannerTouchProbe(group.context, onTouch),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )
        }
    }
}
