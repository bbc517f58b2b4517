/*
 * Adapts an Android Drawable to a Compose painter. Alpha, color filter and layout direction are
 * pushed straight onto the drawable. Intrinsic size lives in observable state, and invalidateCount
 * is read during drawing, so PainterCallback can force a repaint by bumping it. e() attaches the
 * callback, makes the drawable visible and starts any animation. p() and j() undo all three steps.
 */
package app.painter

import X0.i_2
import Z.C0_2
import Z.X
import Z.r0_2
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View.LAYOUT_DIRECTION_LTR
import android.view.View.LAYOUT_DIRECTION_RTL
import com.moloco.sdk.internal.publisher.K_2
import p0.f
import q0.r_2
import sc.p_2
import t0.c_2

/**
 * A painter which draws an Android [Drawable].
 */
public class DrawablePainter(public final val drawable: Drawable) : c_2(), r0_2 {
    /**
     * Only changes to this counter matter. Its value is never used.
     */
    public final val invalidateCount: X = androidx.compose.runtime.b_2.d(0)

    /**
     * [Drawable] doesn't provide the ability to observe [Drawable.getIntrinsicWidth]/
     * [Drawable.getIntrinsicHeight] changes. This state mirrors those values, and updates them
     * in [PainterCallback.invalidateDrawable].
     */
    public final val intrinsicSize: X =
        androidx.compose.runtime.b_2.d(
            p0.f(
                if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
                    K_2.a(drawable.intrinsicWidth, drawable.intrinsicHeight)
                } else {
                    // A negative intrinsic dimension, which a Drawable reports when it has no
                    // fixed size, falls back to f.c.
                    f.c
                }
            )
        )

    public final val callback: p_2 = B8.b_2.u(A0.b_2(this, 14))

    init {
        // These bounds are only a starting point, because every draw resets them to the draw area.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    public override fun a(alpha: Float): Boolean {
        // Alpha is scaled by 255 and clamped, so 1.2 still gives 255.
        drawable.alpha = B8.b_2.g(Jc.a_2.y(alpha * 255), 0, 255)
        return true
    }

    public override fun b(colorFilter: r_2?): Boolean {
        drawable.colorFilter = colorFilter?.a
        return true
    }

    public override fun c(layoutDirection: i_2) {
        drawable.layoutDirection =
            when (layoutDirection.ordinal) {
                // Ordinal 0 maps to LTR and 1 to RTL. Any other ordinal throws.
                0 -> LAYOUT_DIRECTION_LTR
                1 -> LAYOUT_DIRECTION_RTL
                else -> throw Ba.a_2(0, 0)
            }
    }

    public override fun e() {
        // Without this callback, invalidation and scheduling requests would never reach this
        // painter.
        drawable.callback = callback.value as Drawable.Callback
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    public override fun f(): Long {
        return ((intrinsicSize as C0_2).value as f).a
    }

    public override fun s0.d_2.g() {
        // The bounds follow the current draw size each frame.
        val canvas = this.z().m()

        // Reading this solely to participate in snapshot observation so we re-paint
        (invalidateCount as C0_2).value

        // Update the Drawable's bounds
        drawable.setBounds(0, 0, Jc.a_2.y(f.d(this.e())), Jc.a_2.y(f.b(this.e())))
        // The finally block makes canvas.f() follow canvas.i() even if draw throws.
        try {
            canvas.i()
            drawable.draw((canvas as q0.b_2).a)
        } finally {
            canvas.f()
        }
    }

    public override fun j() {
        p()
    }

    public override fun p() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        // Clearing the callback stops later invalidations from touching the painter's state.
        drawable.callback = null
    }
}
