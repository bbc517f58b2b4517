/* Stand-in for androidx.appcompat.widget.ActionBarOverlayLayout (appcompat AAR, not the real library): the fields its hide/show animator listener resets. */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public class ActionBarOverlayLayout extends ViewGroup {
    /** The running action bar animation, or null. */
    public ViewPropertyAnimator w;
    /** True while the content overlays the action bar. */
    public boolean k;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
