/*
 * Listener that returns whatever WindowInsets the chosen static handler produces for the view.
 * Kind 0 expects an Hq target. Any other kind expects a View target, which is passed along with
 * the view receiving the insets.
 */
package app.dispatch2;

import android.view.View;
import android.view.WindowInsets;

import com.inmobi.media.Hq;

import net.pubnative.lite.sdk.utils.ViewUtils;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

    public final Object target;

    public final int kind;

    /**
     * The target is untyped and cast only when insets arrive, so a wrong pairing shows up then as
     * ClassCastException.
     */
    public WindowInsetsListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (this.kind) {
            case 0:
                return Hq.a((Hq) this.target, view, windowInsets);
            default:
                return ViewUtils.a((View) this.target, view, windowInsets);
        }
    }
}
