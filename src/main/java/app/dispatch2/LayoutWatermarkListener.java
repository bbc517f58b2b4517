/*
 * Runs on every global layout pass of the view tree it is registered with, until it is removed.
 * Each pass calls one of two static handlers with the target and two captured arguments. Kind 0
 * treats them as an Ej, a byte array and WatermarkData; any other kind treats them as an f1_2, a
 * View and a FrameLayout.
 */
package app.dispatch2;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.applovin.impl.f1_2;
import com.inmobi.ads.WatermarkData;
import com.inmobi.media.Ej;

/** Runs a layout callback with two captured arguments, the callback selected by {@link #kind}. */
public final class LayoutWatermarkListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object target;
    /**
     * The fields are typed Object so one class serves both kinds; the casts in onGlobalLayout
     * throw ClassCastException when the objects do not match the kind.
     */
    public final Object firstArgument;
    public final Object secondArgument;
    public final int kind;

    public LayoutWatermarkListener(Object target, Object firstArgument, Object secondArgument, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object second = this.secondArgument;
        Object first = this.firstArgument;
        Object target = this.target;
        switch (kind) {
            case 0:
                Ej.a((Ej) target, (byte[]) first, (WatermarkData) second);
                break;
            default:
                f1_2.h((f1_2) target, (View) first, (FrameLayout) second);
                break;
        }
    }
}
