/*
 * Defers one of four no-argument static calls on an ib_2 until run: kind 0 calls a, 1 calls c, 2
 * calls b, and any other value calls e.
 */
package app.dispatch2;

import com.inmobi.media.ib_2;

/** Runs one of several {@link ib_2} tasks, selected by {@link #kind}. */
public final class RunnableDispatcher implements Runnable {

    public final ib_2 target;
    /**
     * Kinds outside 0 to 2, negatives included, are not rejected; they run e.
     */
    public final int kind;

    public RunnableDispatcher(ib_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ib_2 target = this.target;
        switch (kind) {
            case 0:
                ib_2.a(target);
                break;
            case 1:
                ib_2.c(target);
                break;
            case 2:
                ib_2.b(target);
                break;
            default:
                ib_2.e(target);
                break;
        }
    }
}
