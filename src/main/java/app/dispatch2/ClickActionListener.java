/*
 * Click listener that forwards each click, together with the stored Kotlin Function1, to one of
 * eight static handlers chosen by kind.
 */
package app.dispatch2;

import android.view.View;

import com.inmobi.media.oi;

import kotlin.jvm.functions.Function1;

public final class ClickActionListener implements View.OnClickListener {
    public final Function1 listener;
    public final int kind;
    /**
     * Unlike most classes in this package, kind comes first and the callback second.
     */
    public ClickActionListener(int kind, Function1 listener) {
        this.kind = kind;
        this.listener = listener;
    }
    @Override 
    public final void onClick(View view) {
        // Kinds 0 to 6 map in order to handlers a through g; any other value, including negatives,
        // goes to h.
        switch (this.kind) {
            case 0:
                oi.a(this.listener, view);
                return;
            case 1:
                oi.b(this.listener, view);
                return;
            case 2:
                oi.c(this.listener, view);
                return;
            case 3:
                oi.d(this.listener, view);
                return;
            case 4:
                oi.e(this.listener, view);
                return;
            case 5:
                oi.f(this.listener, view);
                return;
            case 6:
                oi.g(this.listener, view);
                return;
            default:
                oi.h(this.listener, view);
                return;
        }
    }
}
