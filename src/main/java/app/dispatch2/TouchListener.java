/*
 * Touch listener that forwards each view and event, with the stored owner, to one of four static
 * methods and returns their boolean. Android reads true as the touch having been consumed.
 */
package app.dispatch2;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.r6_2;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final r6_2 target;
    public TouchListener(r6_2 owner, int kind) {
        this.kind = kind;
        this.target = owner;
    }
    @Override 
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The mapping is 0 to c, 1 to d, 2 to b, and any other kind to a.
        switch (this.kind) {
            case 0:
                return r6_2.c(this.target, view, motionEvent);
            case 1:
                return r6_2.d(this.target, view, motionEvent);
            case 2:
                return r6_2.b(this.target, view, motionEvent);
            default:
                return r6_2.a(this.target, view, motionEvent);
        }
    }
}
