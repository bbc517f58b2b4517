/*
 * Defers one of three no-argument static calls on a kb until run: kind 0 calls c, kind 1 calls a,
 * and every other kind calls b.
 */
package app.dispatch2;

import com.inmobi.media.kb;

/** Runs one of several {@link kb} tasks, selected by {@link #kind}. */
public final class TargetRunnable implements Runnable {

    public final kb target;
    /**
     * Values other than 0 and 1, negatives included, are accepted and run b.
     */
    public final int kind;

    public TargetRunnable(kb target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        kb target = this.target;
        switch (kind) {
            case 0:
                kb.c(target);
                break;
            case 1:
                kb.a(target);
                break;
            default:
                kb.b(target);
                break;
        }
    }
}
