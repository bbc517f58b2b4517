/*
 * Runnable that holds a target and a kind, and when run passes the target to one of two static
 * methods on its class, chosen by that kind.
 */
package app.dispatch2;

import com.inmobi.media.n1_2;

public final class ActionRunnable2 implements Runnable {

    public final n1_2 target;
    public final int kind;

    public ActionRunnable2(n1_2 adapter, int kind) {
        this.kind = kind;
        this.target = adapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 selects c; every other value, including negative ones, falls through to b.
        switch (this.kind) {
            case 0:
                n1_2.c(this.target);
                return;
            default:
                n1_2.b(this.target);
                return;
        }
    }
}
