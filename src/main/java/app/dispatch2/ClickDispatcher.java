package app.dispatch2;

import android.view.View;

import com.inmobi.media.bf;

/** Forwards clicks to one of two {@link bf} handlers, selected by {@link #kind}. */
public final class ClickDispatcher implements View.OnClickListener {

    public final bf target;
    public final int kind;

    public ClickDispatcher(bf target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        bf target = this.target;
        // Only kind 0 reaches bf.a. Every other value, negatives included, goes to bf.b.
        switch (kind) {
            case 0:
                bf.a(target, view);
                break;
            default:
                bf.b(target, view);
                break;
        }
    }
}
