@file:JvmName("BannerControllerKt")

package adsmanager.core.mediation

import android.view.View
import android.view.ViewGroup

/** System bar inset type masks. */
internal val SYSTEM_BAR_TYPES = intArrayOf(1, 2, 4)

/** Combined inset type mask of the first and third [SYSTEM_BAR_TYPES] entries. */
internal val TOP_BAR_TYPES = 5

/** Settle delay, in milliseconds. */
private const val BARS_SETTLE_MS = 500L

/** `true` for a slot whose reserved size is taller than it is wide. */
fun isRotatedSlot(host: View): Boolean {
    val size = slotSizePx(host)
    // A slot with no known size, or a square one, counts as not rotated.
    return size != null && size.second > size.first
}

/** Sets left/top/right/bottom margins to the same value. */
internal fun ViewGroup.MarginLayoutParams.setUniformMargin(margin: Int) {
    leftMargin = margin
    topMargin = margin
    rightMargin = margin
    bottomMargin = margin
}

/** The slot's reserved size (width, height) in px, if measured yet or explicitly declared. */
fun slotSizePx(host: View): Pair<Int, Int>? = when {
    // Measured size wins over layout params; MATCH_PARENT and WRAP_CONTENT are negative, so they
    // fail the positive check and yield null.
    host.width > 0 && host.height > 0 -> host.width to host.height
    host.layoutParams?.width?.let { width ->
        val height = host.layoutParams.height
        if (width > 0 && height > 0) width to height else null
    } != null -> {
        val width = host.layoutParams.width
        val height = host.layoutParams.height
        if (width > 0 && height > 0) width to height else null
    }
    else -> null
}

/**
 * A hosted banner's edge margin: [points] converted at the live [density], or a non-zero
 * [pixels] override, clamped to 0 when the slot is not larger than both edges combined.
 */
fun hostedEdgeMarginPx(
    points: Double,
    pixels: Double,
    density: Float,
    slotWidthPx: Int,
    slotHeightPx: Int,
): Int {
    // A positive pixels value overrides points; truncated, e.g. 8 points at density 2.75 gives 22,
    // which a 40 px tall slot (40 <= 44) turns into 0.
    val raw = if (pixels > 0) pixels.toInt() else (points * density).toInt()
    // An inset must leave room: the slot must be larger than both edges combined.
    return if (raw <= 0 || slotWidthPx <= 2 * raw || slotHeightPx <= 2 * raw) 0 else raw
}
