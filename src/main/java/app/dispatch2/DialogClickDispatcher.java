/*
 * Forwards a dialog button click to one of four static handlers, passing the dialog and the
 * pressed button index. Kinds 0, 1 and 2 go to three ij methods with a JsResult target. Any other
 * kind goes to a handler that takes its own target type.
 */
package app.dispatch2;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.ij;

/** Forwards dialog button clicks to the handler selected by {@link #kind}. */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    /**
     * This field is typed Object because kinds 0 to 2 need a JsResult and the default needs
     * another type; a wrong pairing throws ClassCastException when the button is clicked.
     */
    public final Object target;
    public final int kind;

    public DialogClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ij.a((JsResult) this.target, dialogInterface, which);
                break;
            case 1:
                ij.b((JsResult) this.target, dialogInterface, which);
                break;
            case 2:
                ij.c((JsResult) this.target, dialogInterface, which);
                break;
            default:
                com.vungle.ads.internal.presenter.w_2.a((com.vungle.ads.internal.presenter.w_2) this.target, dialogInterface, which);
                break;
        }
    }
}
