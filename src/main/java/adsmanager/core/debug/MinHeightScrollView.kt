package adsmanager.core.debug

import android.content.Context
import android.view.View
import android.widget.ScrollView

/**
 * [ScrollView] whose height follows [heightProvider], at least 120dp and capped by
 * the parent's limit when one is given.
 */
class MinHeightScrollView(
    context: Context,
    private val heightProvider: () -> Number,
) : ScrollView(context) {

    /**
     * The ceiling is recomputed from heightProvider on every measure pass, so a changed value
     * takes effect at the next layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = heightProvider().toInt().coerceAtLeast(AdBehaviorPanel.dp(context, 120))
        val heightSpec = when {
            // UNSPECIFIED carries no usable size, so only the 120dp floor applies there.
            View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED ->
                desiredHeight
            else -> desiredHeight.coerceAtMost(View.MeasureSpec.getSize(heightMeasureSpec))
        }
        // AT_MOST makes heightSpec an upper bound, not a fixed height.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.AT_MOST),
        )
    }
}
