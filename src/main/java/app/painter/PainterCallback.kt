/*
 * Turns a drawable's callback requests into Compose state changes and main-thread posts.
 * Invalidation bumps the painter's counter and recomputes its intrinsic size, so the painter
 * redraws and can resize. Scheduling goes through the Handler held in
 * BannerVisibilityTask.mainHandler.
 */
package app.painter

import Z.C0_2
import android.graphics.drawable.Drawable
import android.os.Handler
import com.moloco.sdk.internal.publisher.K_2
import p0.f
import sc.i_2

public final class PainterCallback(public final val painter: DrawablePainter) : Drawable.Callback {
    public override fun invalidateDrawable(d: Drawable) {
        (painter.invalidateCount as C0_2).value = ((painter.invalidateCount as C0_2).value as Number).toInt() + 1
        val drawable = painter.drawable
        val size = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            K_2.a(drawable.intrinsicWidth, drawable.intrinsicHeight)
        } else {
            f.c
        }
        (painter.intrinsicSize as C0_2).value = f(size)
    }

    public override fun scheduleDrawable(d: Drawable, what: Runnable, l: Long) {
        val value = (BannerVisibilityTask.mainHandler as i_2).value as Handler
        // The time l is on the uptime clock, which postAtTime expects.
        value.postAtTime(what, l)
    }

    public override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        val value = (BannerVisibilityTask.mainHandler as i_2).value as Handler
        // This removes every pending post of this Runnable.
        value.removeCallbacks(what)
    }
}
