/*
 * A touch listener that holds no target. On each touch it passes the view and event to one of six
 * static handlers, or handles kind 5 itself, and returns the result as the consumed flag. Some
 * handlers take the event first and the view second, so argument order must follow each callee.
 */
package app.dispatch2;

import android.view.MotionEvent;
import android.view.View;

import com.applovin.impl.d2_2;
import com.applovin.impl.f2_2;
import com.inmobi.media.lj;
import com.inmobi.media.wd_2;
import com.pubmatic.sdk.video.player.POBVideoPlayerController;

/** Forwards touch events to the handler selected by {@link #kind}. */
public final class TouchDispatcher implements View.OnTouchListener {
    /**
     * Kinds 0 to 5 select explicit branches; any other value goes to the default handler.
     */
    public final int kind;

    public TouchDispatcher(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return lj.a(view, motionEvent);
            case 1:
                return wd_2.a(view, motionEvent);
            case 2:
                return com.applovin.impl.adview.b_2.c(motionEvent, view);
            case 3:
                return d2_2.F(motionEvent, view);
            case 4:
                return f2_2.I(motionEvent, view);
            case 5:
                // Take focus on touch without consuming the event
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                return false;
            default:
                return POBVideoPlayerController.b(motionEvent, view);
        }
    }
}
