/*
 * Captures a target and one extra argument so that a click can call a handler with both, plus the
 * clicked view. Kind picks which of four calls runs. Kinds 0 to 2 pass (target, argument, view) to
 * a static method of the target's type, and the default branch does not pass the view on.
 */
package app.dispatch2;

import adsmanager.core.offline.AndroidBlockingPopup;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.inmobi.media.ads.network.inmobiJson.model.Image;
import com.inmobi.media.hl;
import com.mbridge.msdk.config.dynamic.baseview.cusview.FeedBackLinerLayout;

/** Forwards clicks together with a captured argument to the handler selected by {@link #kind}. */
public final class ClickHandler implements View.OnClickListener {

    public final Object target;
    /**
     * Its type depends on kind (Image, Activity, RadioButton or String), and a mismatch throws
     * ClassCastException on click.
     */
    public final Object argument;
    public final int kind;

    public ClickHandler(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                hl.a((hl) this.target, (Image) this.argument, view);
                break;
            case 1:
                AndroidBlockingPopup.onSettingsClicked((AndroidBlockingPopup) this.target, (Activity) this.argument, view);
                break;
            case 2:
                FeedBackLinerLayout.b((FeedBackLinerLayout) this.target, (RadioButton) this.argument, view);
                break;
            default:
                ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.g_2) this.target).a.b((String) this.argument);
                break;
        }
    }
}
