/*
 * Holds a callback and a target until run, then passes both to one of three static handlers. Kind
 * 0 calls Bi.a, kind 1 calls Fi.b, and every other value, negatives included, falls through to
 * Fi.a.
 */
package app.dispatch2;

import com.inmobi.media.Bi;
import com.inmobi.media.Fi;

/** Runs one of several callback-based tasks, selected by {@link #kind}. */
public final class ActionRunnable implements Runnable {

    /**
     * The value is fixed for the life of the instance, so one object always runs the same handler.
     */
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;
    public final Fi target;

    public ActionRunnable(int kind, kotlin.jvm.functions.Function1 callback, Fi target) {
        this.kind = kind;
        this.callback = callback;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        kotlin.jvm.functions.Function1 callback = this.callback;
        Fi target = this.target;
        switch (kind) {
            case 0:
                Bi.a(callback, target);
                break;
            case 1:
                Fi.b(callback, target);
                break;
            default:
                Fi.a(callback, target);
                break;
        }
    }
}
