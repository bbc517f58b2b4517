/*
 * Renders a small circular close button and adds it as a panel window over the activity, at the
 * top-end corner below the status bar. attach builds the button via createButton, wires the click
 * callback, converts dp sizes to pixels and adds the view through the activity's WindowManager.
 * Only a successful add keeps the button, so detach removes only views that were really added and
 * does nothing after a failed attach or a second call.
 */
package adsmanager.core.mediation.forceclose

import adsmanager.core.R
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView

/** Default [ForceCloseOverlay]: a tiny WindowManager view anchored top-end of [activity].*/
class WindowManagerForceCloseOverlay(
    private val activity: Activity,
    private val createButton: (Activity) -> ImageButton = { host ->
        ImageButton(host).apply {
            setImageBitmap(closeButtonBitmap(host.resources.displayMetrics.density))
            scaleType = ImageView.ScaleType.FIT_XY
            background = null
            setPadding(0, 0, 0, 0)
        }
    },
) : ForceCloseOverlay {

    private var button: ImageButton? = null

    override fun attach(onClick: () -> Unit) {
        // Returns without showing anything when there is no window, or its decor view has no token
        // yet; the panel window type needs that parent token.
        val decorView = activity.window?.decorView ?: return
        val windowToken = decorView.windowToken ?: return
        val density = activity.resources.displayMetrics.density
        // Example at density 2.0: 22dp gives a 44px square and 16dp gives a 32px margin.
        val sizePx = (BUTTON_SIZE_DP * density).toInt()
        val marginPx = (BUTTON_MARGIN_DP * density).toInt()

        val button = createButton(activity).apply {
            contentDescription = activity.getString(R.string.wild_ads_force_close_content_description)
            setOnClickListener { onClick() }
        }

        val params = WindowManager.LayoutParams(
            sizePx,
            sizePx,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        ).apply {
            token = windowToken
            // With END gravity, x is measured inward from the end edge and y down from the top.
            gravity = Gravity.TOP or Gravity.END
            x = marginPx
            // At density 2.0 with a 48px status bar, y = 32 + 48 + 90 = 170px.
            y = marginPx + statusBarInsetPx() + (TOP_CLEARANCE_DP * density).toInt()
        }

        // A failing addView is caught rather than thrown; button then stays null.
        val result = runCatching { activity.windowManager.addView(button, params) }
        if (result.isSuccess) {
            this.button = button
        }
    }

    override fun detach() {
        button?.let {
            // A failed removal is ignored, and the reference is cleared either way.
            runCatching { activity.windowManager.removeView(it) }
        }
        button = null
    }

    /** Resolves the system status-bar height, falling back to a default of [DEFAULT_STATUS_BAR_DP]. */
    private fun statusBarInsetPx(): Int {
        // getIdentifier returns 0 when no such resource exists, which selects the dp fallback.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else {
            (DEFAULT_STATUS_BAR_DP * activity.resources.displayMetrics.density).toInt()
        }
    }

    companion object {
        private const val BUTTON_SIZE_DP = 22
        private const val BUTTON_MARGIN_DP = 16
        private const val TOP_CLEARANCE_DP = 45
        private const val DEFAULT_STATUS_BAR_DP = 24

        private const val X_PADDING_DP = 7f
        private const val X_STROKE_DP = 1.5f
        private const val BORDER_WIDTH_DP = 1.5f

        /** Drawn bitmap: translucent dark circle + soft red border + white rounded X. */
        private fun closeButtonBitmap(density: Float): Bitmap {
            val size = BUTTON_SIZE_DP * density
            val sizePx = size.toInt()
            val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val borderWidth = BORDER_WIDTH_DP * density
            val inset = borderWidth / 2f
            // The oval is inset by half the border width because a stroke is centred on the path
            // and would otherwise be clipped by the bitmap edges.
            val oval = RectF(inset, inset, size - inset, size - inset)

            canvas.drawOval(oval, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                // Alpha 153 of 255 is about 60% opacity.
                color = Color.argb(153, 0, 0, 0)
            })
            canvas.drawOval(oval, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = borderWidth
                color = Color.rgb(255, 140, 140)
            })

            // Both strokes start 7dp in from the corners; at density 2.0 they run from 14px to
            // 30px inside the 44px bitmap.
            val cross = X_PADDING_DP * density
            canvas.drawLine(cross, cross, size - cross, size - cross, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = X_STROKE_DP * density
                strokeCap = Paint.Cap.ROUND
                color = Color.WHITE
            })
            canvas.drawLine(size - cross, cross, cross, size - cross, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = X_STROKE_DP * density
                strokeCap = Paint.Cap.ROUND
                color = Color.WHITE
            })
            return bitmap
        }
    }
}
